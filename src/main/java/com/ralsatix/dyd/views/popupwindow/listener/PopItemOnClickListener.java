/*
 * Callback through which a clicked item hands one XXLocation to its listener.
 */
package com.ralsatix.dyd.views.popupwindow.listener;

import com.ralsatix.dyd.applicationclass.XXLocation;

public interface PopItemOnClickListener {
    void onPopItemOnClick(XXLocation xxLocation);
}
