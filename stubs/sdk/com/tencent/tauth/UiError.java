// Stand-in for the QQ open SDK's UiError (com.tencent.tauth); not the vendor's code. The app only names
// the type (IUiListener.onError); this stand-in never reports an error, so it carries nothing.
package com.tencent.tauth;

public class UiError {
}
