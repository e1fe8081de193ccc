/*
 * Wraps a Volley error in a checked exception, keeping it as the cause.
 */
package com.ralsatix.dyd.net.http;

import com.android.volley.VolleyError;

public class XXNetServiceException extends Exception {

    public XXNetServiceException(VolleyError err) {
        super(err);
    }
}
