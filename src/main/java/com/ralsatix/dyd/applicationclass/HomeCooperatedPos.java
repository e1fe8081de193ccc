package com.ralsatix.dyd.applicationclass;

/**
 *@info 首页合作POS模块
 */
public class HomeCooperatedPos {
}
