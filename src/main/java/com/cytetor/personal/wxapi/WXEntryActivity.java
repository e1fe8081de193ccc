package com.cytetor.personal.wxapi;

public class WXEntryActivity extends com.brivevel.dyd.shz.activity.wxapi.WXEntryActivity {
}
