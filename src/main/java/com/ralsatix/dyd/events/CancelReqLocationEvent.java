/*
 * Marker location event adding nothing to what BaseEvent supplies.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.events.base.BaseEvent;

public class CancelReqLocationEvent extends BaseEvent{
}
