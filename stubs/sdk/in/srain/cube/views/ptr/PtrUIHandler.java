// Stand-in for the ultra-ptr pull-to-refresh library's PtrUIHandler, in the old 7-argument form of
// onUIPositionChange that the app's RefreshHeader implements; not the vendor's code.
package in.srain.cube.views.ptr;

/**
 * Hears the stages of a pull and every move of the header.
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int lastPos,
                            int currentPos, float oldPercent, float currentPercent);
}
