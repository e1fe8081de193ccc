// Stand-in for the ViewFlow widget library's FlowIndicator (org.taptwo); not the vendor's code.
package org.taptwo.android.widget;

/**
 * An indicator bound to a ViewFlow: told of scrolling and of each switch of the shown view.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);
}
