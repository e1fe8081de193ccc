/*
 * Order-created event with both posId and cart entry left null.
 */
package com.ralsatix.dyd.events;

public class MsgCreateOrderOkEvent extends AbCreateOrderOkEvent {

    public MsgCreateOrderOkEvent(){
        super(null, null);
    }
}
