/*
 * Base for order-created events. It carries a posId and an optional cache cart entry, and the
 * one-argument constructor leaves the entry null. Both fields are protected, so subclasses can
 * reach them directly. toString shows only the posId.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.DydApplication;

public abstract class AbCreateOrderOkEvent {

    protected String mPosId;
    protected DydApplication.CacheCartEntry mCartEntry;

    protected AbCreateOrderOkEvent(String posId){
        this(posId, null);
    }

    protected AbCreateOrderOkEvent(String posId, DydApplication.CacheCartEntry cartEntry){
        mPosId = posId;
        mCartEntry = cartEntry;
    }

    public DydApplication.CacheCartEntry getCartEntry() {
        return mCartEntry;
    }

    public String getPosId() {
        return mPosId;
    }

    @Override
    public String toString() {
        return "AbCreateOrderOkEvent{" +
                "mPosId='" + mPosId + '\'' +
                '}';
    }
}
