/*
 * Volley listener for JsonObject responses that carries its own tag map, so callers can attach
 * values and read them back in onResponse.
 */
package com.ralsatix.dyd.net.volley;

import com.android.volley.Response;
import com.google.gson.JsonObject;

import java.util.HashMap;

public abstract class XXResponseListenerWithParams implements Response.Listener<JsonObject> {
	protected HashMap<String,Object> mTags = new HashMap<>();


	public void setTag(String key,Object val){
		mTags.put(key,val);
	}

	public Object getTag(String key){
		return mTags.get(key);
	}

	public void clearTag(){
		mTags.clear();
	}
}
