package com.cytetor.personal.wxapi;

public class WXPayEntryActivity extends com.brivevel.dyd.shz.activity.wxapi.WXPayEntryActivity {
}
