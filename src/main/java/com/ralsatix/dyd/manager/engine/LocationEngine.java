package com.ralsatix.dyd.manager.engine;

/**
 * Results arrive as tagged events, not return values, so the tag must be set before any request.
 */
public interface LocationEngine {

    /**
     * 
     * 描述: 设置请求时的tag标记 
     * @param eventTag
     * @return void
     */
    public void setEventTag(Object eventTag);
    
    public void setTimeOut(long timeout);
    
    /**
     * 
     * 描述: 请求定位，先获取经纬度，再获取areaCode, 必须先手动调setEventTag()
     * <br>event 将返回一个 LocationRespEvent
     * @see com.ralsatix.dyd.events.LocationRespEvent LocationRespEvent
     * @return void
     */
    public void requestLocation();
    
    /**
     * 
     * 描述: 获取经纬度Location，然后依据经纬度信息获取城市信息等关键字， 必须先手动调setEventTag()
     * @return void
     */
    public void reqLocationAndConfig();
}
