/*
 * Adds a Comment payload to the shared status fields; toString prints data first, then the base
 * class text.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.Comment;

public class CommentResponse extends BaseResponse {
    public Comment data;

    @Override
    public String toString() {
        return "CommentResponse{" +
            "data=" + data +
            "} " + super.toString();
    }
}
