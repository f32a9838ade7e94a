/*
 * Performs HTTP GET and POST calls and returns the response body as bytes. Request data and
 * responses pass through CryptoUtil.process with a key chosen per call. Each instance reads its
 * own key from native NvGetKey when it is constructed, while setKeys stores an app key and secret
 * that all instances share. checkMode decides, from the caller's mode and the static mode, whether
 * any processing happens. buildUrl applies that processing to the outgoing data, and the same key
 * choice is then applied to the response.
 */
package net.talveren.android.pf.greeapp57201a;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpIf {
    public String requestUrl;
    /**
     * Read by checkMode: while it is 1, a caller mode of 2 enables processing; with any other
     * value, only mode 1 does.
     */
    static int mode = 1;
    static String appKey = null;
    /**
     * When false, the instance key is used even if an app key is set, for both the outgoing data
     * and the response.
     */
    public static boolean useAppKey = true;
    int responseCode = 0;
    static String secret;
    String nvKey = null;
    static HttpIf.Listener listener = null;
    static String lastUrl;

    /**
     * Returns 0 while no app key is set, so a caller asking for the app key (1) falls back to the
     * instance key; once a key is set, useKey passes through unchanged.
     */
    private static int keyGate(int useKey)
    {
        return (appKey == null)? 0 : useKey;
    }
    
    /**
     * useMode 0 sends the data unchanged. Otherwise the data is processed with the instance key,
     * or, when the app key is active, with appKey and followed by "&key=" and the secret processed
     * with the instance key.
     */
    private String buildUrl(String baseUrl, int useKey, int useMode)
    {
        String url = baseUrl;
        
        if(useMode == 0)
                return url;

        if(useKey == 0 || useAppKey == false){
                url = CryptoUtil.process(url, nvKey);
        }else{
                url = CryptoUtil.process(url, appKey) + "&key=" + CryptoUtil.process(secret, nvKey);
        }

        return url;
    }

	/**
	 * A _mode_ of 4 or more processes the request as _mode_ - 4 but returns the response body
	 * unprocessed; for example, 6 acts as 2 for the request and skips the response step. Returns
	 * null on any exception or on a status other than 200.
	 */
	public final byte[] httpGet(String fixedUrl, String jsonData, int _mode_, int useKey) {
		// This local flag shadows the static mode, which is the one checkMode reads.
		int mode = 0;
		if(_mode_ >= 4) {
			_mode_ -= 4;
			mode = 1;
		}
		useKey = keyGate(useKey);
		int useMode = checkMode(_mode_);
		byte[] buffer = new byte[1024];
		HttpURLConnection conn = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		// The processed data is appended directly after the base URL, so fixedUrl must end where
		// the data belongs, for example with a query parameter name.
		String url = server(fixedUrl) + buildUrl(jsonData, useKey, useMode);
		this.requestUrl = url;
		int responseCode = 0;
		byte[] result = null;

		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.connect();

			responseCode = conn.getResponseCode();
			lastUrl = url;
            this.responseCode = responseCode;

            HttpErrorLogger.logHttpError(responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {

				in = conn.getInputStream();
				out = new ByteArrayOutputStream();

				int l;
				while ((l = in.read(buffer)) > 0) {
					out.write(buffer, 0, l);
				}
			}
			result = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
            logError();
            logError();
			return null;
		} finally {
			try {
				if (conn != null)
					conn.disconnect();
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e1) {
				e1.printStackTrace();
                logError();
			}
		}

		if (responseCode != HttpURLConnection.HTTP_OK) {
			String logMsg = "Http エラー code:" + responseCode;
			logError();
			return null;
		}

		if(mode == 1)
			return result;

		// Uses the same key choice as buildUrl, so the response is processed with the key the
		// request used.
		if (useMode != 0) {
			if (useKey == 0 || useAppKey == false) {
				result = CryptoUtil.process(result, nvKey);
			} else {
				result = CryptoUtil.process(result, appKey);
			}
		}
		return result;
	}

    /**
     * Sends the data as a form field named json, processed as for a GET with mode 2 and with the
     * app key when one is set. The body is read before the status code, so a failed input stream
     * ends in the catch and returns null.
     */
    public final byte[] httpPost(String urlStr, String data) {

        int useKey = keyGate(1);
        int useMode = checkMode(2);
        byte[] buffer = new byte[1024];
        HttpURLConnection conn = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        OutputStream socketOut = null;
        int responseCode = 0;
        byte[] result = null;

        String json = "json=" + buildUrl(data, useKey, useMode);
        // Unlike httpGet, this holds the address without the data and before server() rewrites it.
        this.requestUrl = urlStr;

        try {

            conn = (HttpURLConnection) new URL(server(urlStr)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            socketOut = conn.getOutputStream();
            socketOut.write(json.getBytes());
            socketOut.close();

            in = conn.getInputStream();
            out = new ByteArrayOutputStream();
            while (true) {
                int l = in.read(buffer);
                if(l <= 0) break;
                out.write(buffer, 0, l);
            }

            result = out.toByteArray();

            lastUrl = urlStr;
            responseCode = conn.getResponseCode();

            HttpErrorLogger.logHttpError(responseCode);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (conn != null)
                    conn.disconnect();
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e1) {
                e1.printStackTrace();
                logError();
            }
        }

        if (responseCode != HttpURLConnection.HTTP_OK) {
            String logMsg = "Http エラー code:" + responseCode;
            logError();
            return null;
        }

        if(useMode != 0){
            if (useKey == 0 || useAppKey == false) {
                result = CryptoUtil.process(result, nvKey);
            }
            else{
                result = CryptoUtil.process(result, appKey);
            }

        }

        return result;
    }

    private static void logError(){
        if ( HttpIf.listener != null ) {
            HttpIf.Listener listener = HttpIf.listener;
        }
    }

    public static void setKeys(String _appKey, String _secret) {
        appKey = _appKey;
        secret = _secret;
    }

    // The system property "game.server" (e.g. http://127.0.0.1:8080) replaces the scheme and host
    // of the code's address; unset, the code's own address is used.
    private static String server(String url) {
        String server = System.getProperty("game.server");
        return (server == null) ? url : url.replaceFirst("^http://[^/]+", server);
    }

    private static int checkMode(int _mode_) {
        // Returns 1 for mode 1, and for mode 2 only while the static mode is 1; every other mode
        // gives 0, meaning no processing.
        if ( ( _mode_ != 1 ) && ( _mode_ != 2 || mode != 1 ) ) { return 0; }

        return 1;
    }

    HttpIf() {
        byte[] retByte = NvGetKey();
        // The native key bytes become a string using the platform default charset.
        nvKey = new String(retByte);
    }

    /**
     * URL-safe and without line breaks; fromBase64 and toBase64 use the same flags, so each one
     * reverses the other.
     */
    public static byte[] fromBase64(String str) {
        return Base64.decode(str, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    interface Listener
    {
    }

    public static native byte[] NvGetKey();

}
