/*
 * Receives transfer progress as a total count, the current amount and an upload flag.
 */
package com.cytetor.lib.base.utils.download.entityhandler;

public interface EntityCallBack {
    void callBack(long count, long current, boolean isUploading);
}
