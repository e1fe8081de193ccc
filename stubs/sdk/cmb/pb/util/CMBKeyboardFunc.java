// Stand-in for the China Merchants Bank payment keyboard SDK's CMBKeyboardFunc (cmb.pb.util); not the
// vendor's code. Billing stand-in: it handles no URL, so the app's own URL checks and the page decide.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /** Returns false: no bank keyboard URL is handled here. */
    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
