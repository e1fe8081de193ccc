package com.ralsatix.dyd.events;

import android.support.annotation.IntDef;

import com.ralsatix.dyd.events.base.EventCode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The result codes an event carries: one of {@link EventCode}.
 */
@IntDef({EventCode.START, EventCode.SUCCESS, EventCode.FAIL, EventCode.NET_ERROR})
@Retention(RetentionPolicy.SOURCE)
public @interface RespCode {
}
