// Stand-in for the Meiqia chat SDK's OnInitCallback (com.meiqia.core.callback); not the vendor's code.
package com.meiqia.core.callback;

public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
