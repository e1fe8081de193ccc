/*
 * XXLocation-typed event whose constructors forward a result code to BaseEvent, alone, with
 * location data, or with an ExceptionEvent.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.base.BaseEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;

public class TCRegeocodeEvent extends BaseEvent<XXLocation> {

    public TCRegeocodeEvent(int resultCode) {
        super(resultCode);
    }

    public TCRegeocodeEvent(@RespCode int resultCode, XXLocation data) {
        super(resultCode, data);
    }

    public TCRegeocodeEvent(@RespCode int resultCode, ExceptionEvent exceptionEvent) {
        super(resultCode, exceptionEvent);
    }
}
