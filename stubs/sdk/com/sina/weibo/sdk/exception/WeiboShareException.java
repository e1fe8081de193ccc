// Stand-in for the old Weibo share SDK's WeiboShareException (com.sina.weibo.sdk.exception); not the
// vendor's code. Unchecked: the app catches it around calls that declare nothing.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {

    public WeiboShareException(String message) {
        super(message);
    }
}
