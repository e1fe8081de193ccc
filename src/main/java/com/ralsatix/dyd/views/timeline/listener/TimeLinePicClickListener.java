/*
 * Declares a single callback that receives the H5Link for a clicked timeline picture.
 */
package com.ralsatix.dyd.views.timeline.listener;

import com.ralsatix.dyd.applicationclass.H5Link;

public interface TimeLinePicClickListener {
    void click(H5Link link);
}
