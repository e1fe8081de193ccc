/*
 * Order-created event that passes both a posId and a cart entry up to AbCreateOrderOkEvent.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.DydApplication;

public class CreateCommonOrderSuccessEvent extends AbCreateOrderOkEvent {

    public CreateCommonOrderSuccessEvent(String posId, DydApplication.CacheCartEntry cartEntry) {
        super(posId, cartEntry);
    }
}
