package com.ralsatix.dyd.applicationclass;

/**
 * 微信支付的下单参数（TencentPayResponse 的 data）。当前没有代码读取其中的字段。
 */
public class TencentPayModel {
}
