/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.ralsatix.dyd.applicationclass;

public class ItemsExchange {}
