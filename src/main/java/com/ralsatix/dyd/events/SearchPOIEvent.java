/*
 * Event whose data is a list of XXLocation. Its three constructors give BaseEvent a result code
 * alone, with the list, or with an ExceptionEvent.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.base.BaseEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;

import java.util.List;

public class SearchPOIEvent extends BaseEvent<List<XXLocation>> {

    public SearchPOIEvent(int resultCode) {
        super(resultCode);
    }

    public SearchPOIEvent(int resultCode, List<XXLocation> data) {
        super(resultCode, data);
    }

    public SearchPOIEvent(int resultCode, ExceptionEvent errorEvent) {
        super(resultCode, errorEvent);
    }

}
