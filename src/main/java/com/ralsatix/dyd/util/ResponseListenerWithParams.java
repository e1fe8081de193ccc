/*
 * Abstract Volley string listener that carries request context (an API string, catalog ids and a
 * key/value map) so a subclass's onResponse can read what was set before the request.
 */
package com.ralsatix.dyd.util;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ResponseListenerWithParams implements Response.Listener<String> {

  protected String mAPI;
  protected List<String> mCatalogId;
  protected Map<String, Object> mParams = new HashMap<String, Object>();

  protected ResponseListenerWithParams() {

  }

  public void setAPI(String API) {
    this.mAPI = API;
  }

  public void setCatalogId(List<String> catalogId) {
    this.mCatalogId = catalogId;
  }

  /**
   * A later put with the same key overwrites the earlier value.
   */
  public void pustTag(String key, Object val) {
    mParams.put(key, val);
  }
}
