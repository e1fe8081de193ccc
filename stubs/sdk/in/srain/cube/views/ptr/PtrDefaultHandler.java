// Stand-in for the ultra-ptr pull-to-refresh library's PtrDefaultHandler; not the vendor's code.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Allows a pull while the content is scrolled to its top; callers supply onRefreshBegin.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
