/*
 * Single shared loader behind IHttpLoader. Each method with a body hands its handler to
 * setPostRequest, so the endpoint and parameters come from the handler's request, not from which
 * method is called. Calling getReceiveAddress with a SubmitOrderHandler would therefore submit an
 * order.
 */
package com.ralsatix.dyd.net.http;

public class HttpLoader extends BaseHttpLoader implements IHttpLoader {

	/**
	 * Private, so getInstance is the only way to obtain a loader.
	 */
	private HttpLoader() {
		super();
	}

	/**
	 * Returns the holder's instance, built once when HttpLoaderHolder is first loaded; class
	 * loading makes that creation thread-safe without locks.
	 */
	public static HttpLoader getInstance() {
		return HttpLoaderHolder.instance;
	}

	/***
	 * 获取收货地址列表
	 */
	@Override
	public void getReceiveAddress(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/***
	 * APP升级
	 */
	@Override
	public void checkUpdate(BaseHttpHandler handler) {
		
	}
	
	/**
	 * 地址编码转换
	 */
	@Override
	public void convertAreaCode(BaseHttpHandler handler) {
		setPostRequest(handler);
	}
	
	/**
	 * 获取默认的地图聚合商家ID
	 */
	@Override
	public void getDefaultMap(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 获取系统配置参数
	 */
	@Override
	public void getSystemConfig(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 获取启动页广告数据
	 */
	@Override
	public void getSplashAd(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 获取历史订单收货地址
	 */
	@Override
	public void historyOrderAddress(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 清除历史收货地址
	 */
	@Override
	public void clearHistoryOrderAddr(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 添加用户收货地址
	 */
	@Override
	public void addRecAddress(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 编辑收货地址
	 */
	@Override
	public void updateRecAddress(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 用户下单接口
	 */
	@Override
	public void submitOrder(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	/**
	 * 获取订单确认相关信息
	 */
	@Override
	public void getOrderConfirmInfo(BaseHttpHandler handler) {
		setPostRequest(handler);
	}

	@Override
	public void getDeliveryTime(BaseHttpHandler handler) {
		// Like the others, this only forwards to setPostRequest; DeliveryTimeHandler supplies the
		// URL and response type.
		setPostRequest(handler);
	}

	private static class HttpLoaderHolder {
		private final static HttpLoader instance = new HttpLoader();
	}

}
