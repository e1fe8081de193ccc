/*
 * Empty event that ServiceErrCodeHandler posts when the status is -909.
 */
package com.ralsatix.dyd.events;

public class ClearAppWebCacheEvent {
}
