/*
 * Event typed on XXLocation. Its three constructors pass BaseEvent a result code alone, with the
 * location data, or with an ExceptionEvent, and only the latter two mark the code @RespCode.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.base.BaseEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;

public class LocationAndConfigEvent extends BaseEvent<XXLocation> {

    public LocationAndConfigEvent(int resultCode) {
        super(resultCode);
    }

    public LocationAndConfigEvent(@RespCode int resultCode, XXLocation data) {
        super(resultCode, data);
    }

    public LocationAndConfigEvent(@RespCode int resultCode, ExceptionEvent exceptionEvent) {
        super(resultCode, exceptionEvent);
    }
}
