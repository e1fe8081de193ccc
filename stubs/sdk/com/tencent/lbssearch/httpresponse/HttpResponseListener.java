// Stand-in for the old Tencent LBS search SDK's HttpResponseListener (com.tencent.lbssearch.httpresponse),
// the non-generic form with org.apache.http headers; not the vendor's code.
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {

    void onSuccess(int statusCode, Header[] headers, BaseObject object);

    void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
