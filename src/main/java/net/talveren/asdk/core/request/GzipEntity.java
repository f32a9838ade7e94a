package net.talveren.asdk.core.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * HttpEntity that automatically unzip gzip content.
 *
 */
public final class GzipEntity extends HttpEntityWrapper {

    /**
     * Create new GZipEntity with input entity that is gzip compressed
     *
     * @param entity entity
     */
    public GzipEntity(HttpEntity entity) {
        super(entity);
    }

    /* (non-Javadoc)
     * @see org.apache.http.entity.HttpEntityWrapper#getContent()
     */
    @Override
    public final InputStream getContent() throws IOException {        
        // Decompresses on the fly. Each call wraps a new stream, and the GZIPInputStream
        // constructor reads the gzip header right away, so a bad header throws here.
        InputStream instreams = wrappedEntity.getContent();
        return new GZIPInputStream(instreams);
    }

    /* (non-Javadoc)
     * @see org.apache.http.entity.HttpEntityWrapper#getContentLength()
     */
    @Override
    public final long getContentLength() {
        return -1;
    }
}
