/*
 * Request entity that streams an InputStream and copies it to the output in chunks of at most 2048
 * bytes. isStreaming stays true until writeTo has finished once, then turns false.
 */
package net.talveren.asdk.core.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

public final class StreamingEntity extends InputStreamEntity {
    
    private boolean consumed = false;
    
    public StreamingEntity(InputStream instream) {
        // Passing -1 reports the length as unknown, so writeTo copies until the end of the stream.
        super(instream, -1);
    }

    @Override
    public final void consumeContent() throws IOException {
        super.consumeContent();
    }
    
    @Override
    public final boolean isStreaming() {
        return !this.consumed;
    }
    
    @Override
    public final void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream instream = getContent();
        byte[] buffer = new byte[2048];
        // Unknown length: copy until read returns -1.
        if (getContentLength() < 0) {
            int l;
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } 
        else {
            // Known length: stop after that many bytes or at an early end of stream. For 5000
            // bytes the reads ask for 2048, 2048, then 904.
            long remaining = getContentLength();
            int l;
            while (remaining > 0) {
                l = instream.read(buffer, 0, (int) Math.min(2048, remaining));
                if (l == -1) {
                    break;
                }
                outstream.write(buffer, 0, l);
                remaining -= l;
            }
        }
        // Set only after a complete copy, so an IOException leaves the entity still streaming.
        this.consumed = true;
    }
}
