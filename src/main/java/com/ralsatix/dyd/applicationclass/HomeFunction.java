package com.ralsatix.dyd.applicationclass;

/**
 *@info 首页功能模块
 */
public class HomeFunction {
}
