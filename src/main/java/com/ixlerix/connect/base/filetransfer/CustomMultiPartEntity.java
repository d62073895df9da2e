/*
 * Wraps the body's output stream so that every write passes through a counter, and the listener
 * hears the running byte total after each write. The count restarts at zero on each writeTo call,
 * so a resent body reports from zero again.
 */
package com.ixlerix.connect.base.filetransfer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart request body that reports how many bytes have been written while it is sent.
 */
public class CustomMultiPartEntity extends MultipartEntity {

    /** Told the running total of bytes written. */
    public interface ProgressListener {
        void transferred(long transferred);
    }

    private final ProgressListener listener;

    public CustomMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        super.writeTo(new FilterOutputStream(out) {
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writes to the wrapped stream directly, because FilterOutputStream's array write
                // would loop through write(int) and count every byte twice.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }
}
