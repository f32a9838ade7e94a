/*
 * Collects request parameters for a web-view popup and turns them into a URL-encoded POST body
 * when the dialog is shown. Callers fill the parameter map through setParams and addParam before
 * showing; the show path then calls onShow, which builds the body from that map. Bitmaps are sent
 * as base64 JPEG, string arrays as comma-joined text and JSON objects as a one-element JSON array.
 * clearParams recycles any bitmap values and drops the map.
 */
package net.talveren.asdk.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.codec.Base64Util;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsServiceDialog extends AuthorizableDialog {
    private static final String TAG = AbsServiceDialog.class.getSimpleName();

    /**
     * Stays null until the first setParams call, so addParam before that throws
     * NullPointerException.
     */
    private Map<String, Object> mParams = null;

    private static final int BITMAP_COMPRESS_QUALITY = 100;

    public AbsServiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void clearParams() {
        super.clearParams();
        if (mParams != null) {
            // Every Bitmap value is recycled here, so the same bitmap must not still be shown or
            // reused elsewhere once the params are cleared.
            for (String key : mParams.keySet()) {
                Object value = mParams.get(key);
                if (value instanceof Bitmap) {
                    ((Bitmap) value).recycle();
                }
            }

            mParams = null;
        }
    }

    @Override
    protected void createWebViewClient() {
        // The loading indicator looked up below is handed to the chrome client.
        setWebViewClient(new ServiceDialogWebViewClient(getContext()));

        ProgressBar progressBar =
                (ProgressBar) findViewById(ResourceIds.getViewId("gree_popup_dialog_loading_indicator"));

        setWebChromeClient(new PopupDialogWebViewChromeClient(progressBar));
    }

    @Override
    protected void setParams(TreeMap<String, Object> params) {
        if (mParams == null) {
            // The first map is kept by reference, not copied, so later puts also change the
            // caller's map; a TreeMap keeps keys in sorted order in the body.
            mParams = params;
        } else {
            // Later calls merge entries, and duplicate keys are overwritten by the newer value.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                mParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    protected void onShow() {
        // The body is rebuilt on each show, so parameter changes made before show are picked up.
        setPostData(buildPostData());
    }

    protected void addParam(String key, Object value) {
        mParams.put(key, value);
    }

    /**
     * Build post data.
     *
     * @return post data
     */
    protected String buildPostData() {
        StringBuilder sb = new StringBuilder();
        // app_id always comes first, even when no params were set.
        sb.append("app_id=").append(Core.getAppId());

        if (mParams == null) {
            return sb.toString();
        }

        try {
            for (Map.Entry<String, Object> entry : mParams.entrySet()) {
                String key = entry.getKey();
                String value = convertToString(entry.getValue());
                // Empty or null values are dropped entirely, key included; for example {"msg": "a
                // b"} gives "app_id=<id>&msg=a+b".
                if (value != null && value.length() > 0) {
                    sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // On failure the body built up to this point is still returned.
            Logger.error(TAG, e);
        }
        return sb.toString();
    }

    /**
     * Convert bitmap to base64 string
     *
     * @param bitmap the bitmap to encode
     * @return base64 string
     */
    private static String getBase64String(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail but gives the largest payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, BITMAP_COMPRESS_QUALITY, bos);
        byte[] data = bos.toByteArray();

        return Base64Util.encode(data);
    }

    /**
     * Convert object to string
     *
     * @param obj
     * @return string
     */
    private String convertToString(Object obj) {
        final String COMMA = ",";

        String str = "";
        if (obj instanceof Bitmap) {
            str = getBase64String((Bitmap) obj);
        } else if (obj instanceof String[]) {
            String[] array = (String[]) obj;
            // An empty array gives "", so the key is skipped in the body.
            if (array.length == 0) return str;
            StringBuilder sb = new StringBuilder("");
            sb.append(array[0]);
            for (int i = 1; i < array.length; i++) {
                sb.append(COMMA);
                // Empty or null entries after the first still leave their comma, for example {"a",
                // "", "b"} gives "a,,b".
                if (array[i] == null || array[i].length() == 0) {
                    continue;
                }
                sb.append(array[i]);
            }
            str = sb.toString();
        } else if (obj instanceof JSONObject) {
            JSONObject jsonParams = (JSONObject) obj;
            JSONArray jsonArray = new JSONArray();
            // An empty JSON object yields "" and is therefore left out of the body.
            if (jsonParams.length() > 0) {
                jsonArray.put(jsonParams);
                str = jsonArray.toString();
            }
        } else {
            try {
                // A null value casts to null and is skipped; any other non-String type fails the
                // cast, is logged and becomes "".
                str = (String) obj;
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        return str;
    }

    private class ServiceDialogWebViewClient extends PopupDialogWebViewClient {
        /**
         * Constructor
         *
         * @param context The context of the caller.
         */
        public ServiceDialogWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Left empty, so closing through a URL triggers no extra handling here.
         */
        @Override
        protected void onDialogClose(String url) {
        }
    }
}
