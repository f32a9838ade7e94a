/*
 * Decodes a response body as UTF-8 text through the BaseResponseHandler parseBytes hook.
 */
package net.talveren.asdk.core.request;

import java.io.UnsupportedEncodingException;

public class StringResponseHandler extends BaseResponseHandler<String> {
    private static final String TAG = StringResponseHandler.class.getSimpleName();
        
    /**
     * Null data is logged and returns null. If the UTF-8 charset were unavailable, the result
     * would be an empty string instead.
     */
    private static String decodeUtf8(byte[] data) {
        String str = null;
        if (data == null) {
            RequestLogger.getInstance().logError(TAG, "data is null");
        } 
        else {
            try {
                str = new String(data, "UTF-8");
            } 
            catch (UnsupportedEncodingException e) {
                RequestLogger.getInstance().logException(TAG, e);
                str = "";
            }
        }
        return str;
    }
    
    @Override
    protected final String parseBytes(byte[] data) {
        return decodeUtf8(data);
     }    
 }
