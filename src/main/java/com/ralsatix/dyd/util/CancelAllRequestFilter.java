package com.ralsatix.dyd.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Matches every request, so RequestQueue.cancelAll(filter) cancels all pending requests.
 */
public class CancelAllRequestFilter implements RequestQueue.RequestFilter {

    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
