package com.ralsatix.dyd.events.base;

import com.google.gson.JsonObject;

/**
 * Every server reply that goes through BaseHttpHandler, posted on EventBus: the api path, the
 * whole JSON reply as data and the simple name of the top screen as tag.
 */
public class ServerRespEvent extends BaseEvent<JsonObject> {

    private String mApi;

    public ServerRespEvent() {
    }

    public String getApi() {
        return mApi;
    }

    public void setApi(String api) {
        mApi = api;
    }
}
