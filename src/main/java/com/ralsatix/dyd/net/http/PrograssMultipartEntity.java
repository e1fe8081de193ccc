/*
 * Multipart request body that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream, and each write through it adds to a running byte count and passes the
 * total so far to the ProgressListener. A new wrapper is made on each writeTo call, so the count
 * starts again from zero every time the body is written.
 */
package com.ralsatix.dyd.net.http;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Multipart body that tells its listener how many bytes have been written so far.
 */
public class PrograssMultipartEntity extends MultipartEntity {

    private final ProgressListener mListener;

    public PrograssMultipartEntity(ProgressListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, mListener));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener mListener;
        /**
         * Cumulative total for one writeTo. For example, writes of 4096 and then 1000 bytes report
         * 4096 and then 5096.
         */
        private long mTransferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            mListener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writing the whole slice straight to the inner stream avoids FilterOutputStream's
            // default, which would send the array one byte at a time.
            out.write(b, off, len);
            mTransferred += len;
            if (mListener != null) {
                mListener.transferred(mTransferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            mTransferred++;
            if (mListener != null) {
                mListener.transferred(mTransferred);
            }
        }
    }
}
