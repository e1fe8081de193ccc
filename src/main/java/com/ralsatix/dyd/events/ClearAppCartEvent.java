/*
 * Empty event that ServiceErrCodeHandler posts when the status is -907.
 */
package com.ralsatix.dyd.events;

public class ClearAppCartEvent {
}
