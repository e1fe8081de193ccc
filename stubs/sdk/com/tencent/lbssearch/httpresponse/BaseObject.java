// Stand-in for the old Tencent LBS search SDK's BaseObject (com.tencent.lbssearch.httpresponse); not the
// vendor's code.
package com.tencent.lbssearch.httpresponse;

/**
 * The body of a search answer; status 0 means a result.
 */
public class BaseObject {

    public int status;
    public String message;
}
