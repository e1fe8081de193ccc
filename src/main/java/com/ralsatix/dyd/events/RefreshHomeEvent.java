/*
 * Empty event that ServiceErrCodeHandler posts when the status is -910.
 */
package com.ralsatix.dyd.events;

public class RefreshHomeEvent {
}
