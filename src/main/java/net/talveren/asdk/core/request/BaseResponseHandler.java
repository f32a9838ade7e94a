/*
 * Turns an HttpResponse into a value of type T. It reads the whole entity into a byte array,
 * decompressing it through GzipEntity when the Content-Encoding header lists gzip, and passes the
 * bytes to the subclass hook parseBytes. A null response, a null entity or a null byte result
 * produces null without calling parseBytes.
 */
package net.talveren.asdk.core.request;

import android.net.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.talveren.asdk.core.Logger;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public abstract class BaseResponseHandler<T> implements ResponseHandler<T> {    
    private static final String TAG = BaseResponseHandler.class.getSimpleName();

    /**
     * The buffer and the initial output capacity follow the declared content length, for example
     * 1200 bytes for a 1200-byte body. An unknown length (-1, which GzipEntity always reports)
     * uses 4096 instead. Read errors are logged, and bytes already copied are still returned
     * because the output stream exists by then.
     */
    private static byte[] readEntity(HttpEntity entity) {
        byte[] bytes = null;
        if (entity == null) {
            RequestLogger.getInstance().logMessage(TAG, "entity is null, fail to convert to Byte[]");
        }
        else {
            InputStream inStream = null;
            ByteArrayOutputStream outStream = null;            
            try {
                inStream = entity.getContent();                                  
                int length = (int) entity.getContentLength();
                if (length < 0) {
                    length = 4096;
                }
                outStream = new ByteArrayOutputStream(length);
                byte[] buffer = new byte[length];
                int count;
                while ((count = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, count);
                }
            } 
            catch (IllegalStateException e) {
                RequestLogger.getInstance().logException(TAG, e);
            }
            catch (IOException e) {
                RequestLogger.getInstance().logException(TAG, e);
            }
            finally {                
                if (inStream != null) {
                    try {
                        inStream.close();
                    }
                    catch (IOException exp) {
                        RequestLogger.getInstance().logException(TAG, exp);
                    }
                }
            }                     
            if (outStream != null) {
                bytes = outStream.toByteArray();
                try {
                    outStream.close();
                }
                catch (IOException e) {
                    Logger.logException(TAG, e);
                }
            }                       
        }                                 
        return bytes;
    }
            
    protected abstract T parseBytes(byte[] data);
    
    @Override
    public final T parse(HttpResponse response) {
        T t = null;
        if (response != null) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                byte[] bytes = null;
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null) {
                    // Gzip
                    HeaderElement[] codecs = contentEncoding.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        // Each gzip element is matched case-insensitively, and the loop stops at
                        // the first one that reads without a ParseException.
                        if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                            try {
                                bytes = readEntity(new GzipEntity(entity));
                                break;
                            } 
                            catch (ParseException ex) {
                                RequestLogger.getInstance().logException(TAG, ex);
                            }                            
                        }
                    }
                }
                // Raw bytes are read when no gzip element matched or every gzip attempt threw
                // ParseException. An IOException while unzipping is absorbed in readEntity, which
                // returns the bytes read so far, so that case does not reach this fallback.
                if (bytes == null) {                    
                    bytes = readEntity(entity);
                }
                // parseBytes is only called with non-null data.
                if (bytes != null) {
                    t = parseBytes(bytes);
                }
            }
        }
        return t;
    }        
 }
