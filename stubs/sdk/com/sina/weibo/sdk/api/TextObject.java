// Stand-in for the old Weibo share SDK's TextObject (com.sina.weibo.sdk.api); not the vendor's code.
package com.sina.weibo.sdk.api;

/**
 * The text of a Weibo share.
 */
public class TextObject {

    public String text;

    public TextObject() {
    }
}
