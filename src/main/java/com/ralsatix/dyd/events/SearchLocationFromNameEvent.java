/*
 * XXLocation-typed event with four constructors. The no-argument one passes nothing, and the rest
 * forward a result code to BaseEvent, alone, with location data, or with an ExceptionEvent. None
 * of them mark the code @RespCode.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.events.base.BaseEvent;
import com.ralsatix.dyd.events.base.ExceptionEvent;

public class SearchLocationFromNameEvent extends BaseEvent<XXLocation> {

    public SearchLocationFromNameEvent(){
    }

    public SearchLocationFromNameEvent(int resultCode, ExceptionEvent errorEvent) {
        super(resultCode, errorEvent);
    }

    public SearchLocationFromNameEvent(int resultCode) {
        super(resultCode);
    }

    public SearchLocationFromNameEvent(int resultCode, XXLocation data) {
        super(resultCode, data);
    }
}
