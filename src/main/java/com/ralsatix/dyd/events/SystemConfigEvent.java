/*
 * Event carrying a tab bar list and a server config list, with an eventType that tells DEFAULT_MAP
 * (1) apart from SYSTEM_CONFIG (2). All fields can be replaced through setters.
 */
package com.ralsatix.dyd.events;

import com.ralsatix.dyd.applicationclass.ServerConfig;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;
import com.ralsatix.dyd.events.base.BaseEvent;

import java.util.List;

public class SystemConfigEvent extends BaseEvent {

    private List<MainTabBarVO> mainTabBarVOs;
    private List<ServerConfig> serverConfigs;

    public static final  int DEFAULT_MAP = 1;
    public static final  int SYSTEM_CONFIG = 2;

    public SystemConfigEvent(){

    }
    /**
     * The initializer runs before any constructor body. So the no-argument and list constructors
     * both leave eventType at 2, and only the int constructor or setEventType changes it.
     */
    private int eventType = SYSTEM_CONFIG;

    public SystemConfigEvent(int type){
        eventType = type;
    }

    public SystemConfigEvent(List<MainTabBarVO> mainTabBarVOs, List<ServerConfig> serverConfigs){
        this.mainTabBarVOs = mainTabBarVOs;
        this.serverConfigs = serverConfigs;
    }

    public List<MainTabBarVO> getMainTabBarVOs() {
        return mainTabBarVOs;
    }

    public void setMainTabBarVOs(List<MainTabBarVO> mainTabBarVOs) {
        this.mainTabBarVOs = mainTabBarVOs;
    }

    public List<ServerConfig> getServerConfigs() {
        return serverConfigs;
    }

    public void setServerConfigs(List<ServerConfig> serverConfigs) {
        this.serverConfigs = serverConfigs;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }



}
