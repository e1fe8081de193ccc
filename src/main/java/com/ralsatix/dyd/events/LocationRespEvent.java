/*
 * XXLocation-typed event. Each constructor forwards a result code to BaseEvent, alone, with
 * location data, or with an ExceptionEvent, and @RespCode marks the last two.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.base.BaseEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;

public class LocationRespEvent extends BaseEvent<XXLocation> {

    public LocationRespEvent(int resultCode) {
        super(resultCode);
    }

    public LocationRespEvent(@RespCode int resultCode, XXLocation data) {
        super(resultCode, data);
    }

    public LocationRespEvent(@RespCode int resultCode, ExceptionEvent exceptionEvent) {
        super(resultCode, exceptionEvent);
    }
}
