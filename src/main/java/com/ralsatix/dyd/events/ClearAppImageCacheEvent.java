/*
 * Empty event that ServiceErrCodeHandler posts when the status is -908.
 */
package com.ralsatix.dyd.events;

public class ClearAppImageCacheEvent {
}
