package com.ralsatix.dyd.manager.engine;

import com.ralsatix.dyd.applicationclass.XXLocation;

/**
 * All methods return void. Results are published as events carrying the tag from setEventTag.
 * After convertAreaCode, MapLocationEngine waits for a GetAreaCodeEvent with that tag.
 */
public interface POIEngine {

    /**
     * 
     * 更据关键字， 搜索 poi
     * @param keyword 搜索关键字
     */
    public void searchPOI(String keyword);
    
    /**
     * 更据关键字，搜索城市，搜索该城市的 poi
     * @param city 城市关键字，如 北京
     * @param keyword 搜索关键字
     */
    public void searchPOI(String city, String keyword);
    
    
    /**
     * 更据经纬度，radius, city, keyword 进行定位
     * @param latitude
     * @param longitude
     * @param keyword
     */
    public void searchPOI(double latitude, double longitude, String keyword);
    
    /**
     * 更据经纬度，radius, city, keyword 进行定位
     * @param latitude
     * @param longitude
     * @param radius
     */
    public void searchPOI(double latitude, double longitude, int radius);
    
    /**
     * 更据经纬度，radius, city, keyword 进行定位
     * @param latitude
     * @param longitude
     * @param radius
     * @param keyword
     * @param poiType
     */
    public void searchPOI(double latitude, double longitude, int radius, String keyword, String poiType);    
    
    /**
     * 设置请求时的tag标记 
     * @param tag
     * @void 
     */
    public void setEventTag(Object tag);
    
    /**
     * 描述: 根据经纬度获取定位地址, 该操作获取到的经纬度关键信息较详细, 但速度较慢，耗流量.<br>
     * @param latitude 纬度
     * @param longitude 经度
     * @void
     */
    public void searchPOI(double latitude, double longitude);
    
    /**
     * 描述: 获取当前轮询的页码, 设置页码，一定要在pageSize后设置 
     * @void
     */
    public void setPageNum(int pageNum);
	
	/**
	 * 轮询查询poi的页码(特殊情况使用)
	 * @param pageNum
	 */
	public void searchPOI(int pageNum);

    /**
     * 描述: 设置一次轮询查询每页的数量 
     * @param pageSize 轮询查询每页的数量
     * @void
     */
    public void setPageSize(int pageSize) ;
    
    public void setPoiType(String poiType);
    
    /**
     * 
     * 描述: 更根据location 对象还原 LocationName 
     * @param location
     * @void
     */
    public void convertAreaCode(XXLocation location);
    
    /**
     * 
     * 描述: 更根据location 对象还原 LocationName 
     * @param locationName
     * @param areaCode 必传，否则无法向服务器请求关键字和区域码
     * @void
     */
    public void searchFromLocationName(String locationName, String areaCode);
}
