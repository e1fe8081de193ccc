package com.ralsatix.dyd.net.response;

/**
 * 添加广告追踪
 */
public class TencentAddConvertResp {
}
