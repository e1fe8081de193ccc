package com.ralsatix.dyd.applicationclass;

/**
 *@info 首页广告模块
 */
public class HomeAdertisement {
}
