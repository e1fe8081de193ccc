package com.ralsatix.dyd.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the http loader: the api path (getUrl) and the form parameters the subclass adds.
 */
public abstract class BaseRequest {

    private final Map<String, Object> mParams = new HashMap<String, Object>();

    public BaseRequest() {
    }

    protected void add(String key, Object value) {
        mParams.put(key, value);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public abstract String getUrl();
}
