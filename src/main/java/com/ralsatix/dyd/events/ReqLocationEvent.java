/*
 * XXLocation-typed event built either with no arguments or with an event tag handed to BaseEvent.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.base.BaseEvent;

public class ReqLocationEvent extends BaseEvent<XXLocation> {

    public ReqLocationEvent(){}

    public ReqLocationEvent(Object eventTag) {
        super(eventTag);
    }
}
