// Stand-in for the Meiqia chat SDK's OnRegisterDeviceTokenCallback (com.meiqia.core.callback); not the
// vendor's code.
package com.meiqia.core.callback;

public interface OnRegisterDeviceTokenCallback {

    void onSuccess();
}
