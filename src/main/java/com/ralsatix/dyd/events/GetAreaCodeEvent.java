/*
 * BaseEvent typed with String data, built only from an event tag.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.events.base.BaseEvent;

public class GetAreaCodeEvent extends BaseEvent<String> {
    public GetAreaCodeEvent(Object eventTag) {
        super(eventTag);
    }

}
