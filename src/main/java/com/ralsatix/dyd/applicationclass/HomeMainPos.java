package com.ralsatix.dyd.applicationclass;

/**
 *@info 首页主POS机触发
 */
public class HomeMainPos {
}
