package com.cytetor.consumer.wxapi;

public class WXEntryActivity extends com.brivevel.dyd.shz.activity.wxapi.WXEntryActivity {
}
