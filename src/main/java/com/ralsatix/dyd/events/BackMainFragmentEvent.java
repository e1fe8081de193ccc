/*
 * Declares a BaseEvent subtype that carries no fields of its own.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.events.base.BaseEvent;

public class BackMainFragmentEvent extends BaseEvent {

}
