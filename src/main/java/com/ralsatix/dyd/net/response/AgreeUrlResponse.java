package com.ralsatix.dyd.net.response;

/**
 * 协议地址列表的一项（AgreementResponse 的 data）。当前没有代码读取其中的字段。
 */
public class AgreeUrlResponse {
}
