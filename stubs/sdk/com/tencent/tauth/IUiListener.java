// Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth); not the vendor's code.
package com.tencent.tauth;

/**
 * Hears how a QQ sign-in or share ended.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
