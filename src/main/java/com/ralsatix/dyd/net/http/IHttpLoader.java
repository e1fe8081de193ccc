/*
 * Lists the API calls the app can make, each taking a handler whose request carries the URL and
 * parameters and whose listener receives the result.
 */
package com.ralsatix.dyd.net.http;

public interface IHttpLoader {

	/****
	 * 获取收货地址列表
	 */
	public void getReceiveAddress(BaseHttpHandler handler);

	/****
	 * APP升级
	 */
	public void checkUpdate(BaseHttpHandler handler);

	/**
	 * 编码转换接口
	 */
	public void convertAreaCode(BaseHttpHandler handler);


	/**
	 * 获取默认的地图聚合商家ID
	 */
	public void getDefaultMap(BaseHttpHandler handler);


	/**
	 * 获取系统配置参数
	 **/
	public void getSystemConfig(BaseHttpHandler handler);
	

	/**
	 * 获取启动页广告数据
	 */
	public void getSplashAd(BaseHttpHandler handler);


	/**
	 * 获取历史订单提交信息
	 */
	public void historyOrderAddress(BaseHttpHandler handler);


	/**
	 * 清除历史收货地址
	 */
	public void clearHistoryOrderAddr(BaseHttpHandler handler);

	/**
	 * 添加用户收货地址
	 */
	public void addRecAddress(BaseHttpHandler handler);

	/**
	 * 编辑收货地址
	 */
	public void updateRecAddress(BaseHttpHandler handler);

	/**
	 * 用户下单接口
	 */
	public void submitOrder(BaseHttpHandler handler);

	/**
	 * 获取订单确认相关信息
	 */
	public void getOrderConfirmInfo(BaseHttpHandler handler);


	/**
	 * 获取配送时间
	 */
	public void getDeliveryTime(BaseHttpHandler handler);
}
