// Stand-in for the ultra-ptr pull-to-refresh library's PtrHandler (old API); not the vendor's code.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides whether a pull may start and is told when a refresh begins.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
