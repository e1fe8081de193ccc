/*
 * Declares an activity that inherits all of its behaviour from its parent class and adds nothing
 * of its own.
 */
package com.cytetor.consumer.wxapi;

public class WXPayEntryActivity extends com.brivevel.dyd.shz.activity.wxapi.WXPayEntryActivity {
}
