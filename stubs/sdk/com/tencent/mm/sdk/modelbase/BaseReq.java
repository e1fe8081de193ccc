// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase); not the vendor's code.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat; getType names the command.
 */
public abstract class BaseReq {

    public abstract int getType();
}
