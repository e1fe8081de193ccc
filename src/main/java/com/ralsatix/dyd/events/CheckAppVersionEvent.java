/*
 * Empty event posted for status -903 when the version-check gate allows.
 */
package com.ralsatix.dyd.events;

public class CheckAppVersionEvent {
}
