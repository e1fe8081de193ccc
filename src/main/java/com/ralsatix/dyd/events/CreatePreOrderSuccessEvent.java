/*
 * Passes posId straight to AbCreateOrderOkEvent and adds no state.
 */
package com.ralsatix.dyd.events;

public class CreatePreOrderSuccessEvent extends AbCreateOrderOkEvent {
    public CreatePreOrderSuccessEvent(String posId) {
        super(posId);
    }
}
