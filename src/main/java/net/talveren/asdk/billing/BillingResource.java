/*
 * Downloads billing page resources into the app cache and tells listeners when all of them are
 * present. initialize creates one instance, and its constructor fetches a JSON index.
 * setupDownloadList flattens the index's nested objects into mDownloadMap, which maps file names
 * to URLs, and getResources fetches each entry. Every successful write removes its key, so an
 * empty map after the index has loaded means ready. Both fetch steps are handed to repeat as
 * Callables that return false while their work is unfinished.
 */
package net.talveren.asdk.billing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.f_2;
import net.talveren.asdk.core.i.a_2;
import net.talveren.asdk.core.p;
import net.talveren.asdk.core.request.t;
import net.talveren.asdk.core.request.u;
import net.talveren.asdk.core.request.l;

import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingResource {
	public interface ResourceDownloadListener {
		void onComplete();
	}

	static final String TAG = BillingResource.class.getSimpleName();
	/**
	 * Evaluated when the class loads, so Core.getInstance() must already hold a context by then.
	 */
	private static final File CACHE_DIR = Core.getInstance().getContext().getCacheDir();
	static final String HISTORY_HTML = "history.html";
	private static BillingResource sInstance;
	private static final int RETRY_INTERVAL        = 20000;
	private static final int RETRY_MAX_COUNT       = 10;

	JSONObject mResourcePath = null;
	/**
	 * Keys are cache file names and values are download URLs; a key stays here until its file has
	 * been written.
	 */
	TreeMap<String, String> mDownloadMap = new TreeMap<String, String>();
	private ArrayList<ResourceDownloadListener> mListener = new ArrayList<ResourceDownloadListener>();

	private BillingResource() {
		getResourcePath();
	}

	/**
	 * Copies every key/value pair of one nested index object; a key already present is overwritten
	 * by the later object.
	 */
	private void addDownloadMap(JSONObject lPair) throws JSONException {
		if(lPair==null)return;
		for(Iterator<?> i = lPair.keys(); i.hasNext();) {
			String lKey = i.next().toString();
			mDownloadMap.put(lKey, lPair.getString(lKey));
		}
	}

	public static BillingResource getInstance() {
		return sInstance;
	}

	private void getResourceFile(final String key, final String url) {
		BillingResource.repeat(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				boolean result = true;
				// A key that is already removed means its file was written, so the task reports
				// done without another request.
				if (!mDownloadMap.containsKey(key)){
					return result;
				}
				HttpGet get = new HttpGet(url);
				get.setHeader("Cookie", net.talveren.asdk.core.g.a_2.c(get.getURI().getHost()));
				l req = new l();
				HttpResponse response = req.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode != HttpStatus.SC_OK) {
					result = false;
				}else {
					// writeCache runs before removeDownloadMap, so listeners notified on the last
					// removal find the file on disk.
					writeCache(key, response.getEntity().getContent());
					removeDownloadMap(key);
				}
				return result;
			}
		});
	}

	private void getResourcePath() {
		BillingResource.repeat(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				boolean result = true;
				if (mResourcePath != null){
					return true;
				}
				t gbr = new t();
				gbr.a(BillingUrl.getWalletResourceUrl(), 0, null,
						true, new u<String>() {
					@Override
					public void onSuccess(int statusCode,
							HeaderIterator headers, String data) {
						try  {
							mResourcePath = new JSONObject(data);
							setupDownloadList();
							getResources();
						} catch (JSONException e) {
							onFailure(0, null, e.getMessage());
						}
					}
					@Override
					public void onFailure(int statusCode, HeaderIterator headers, String data) {
						f_2.a(TAG, data);
					}
				});
				// The result reflects only whether onSuccess has stored the index by the time the
				// request call returns.
				if(mResourcePath == null) {
					result = false;
				}
				return result;
			}
		});
	}

	final void getResources() {
		for (Map.Entry<String, String> i : mDownloadMap.entrySet()) {
			getResourceFile(i.getKey(), i.getValue());
		}
	}

	public static void initialize() {
		if(sInstance == null) {
			sInstance = new BillingResource();
		}
	}

	private void notifyResourceDownloadListeners() {
		for(ResourceDownloadListener listener : mListener) { 
			listener.onComplete();
		}
	}

	final void removeDownloadMap(String key) {
		mDownloadMap.remove(key);
		if (mDownloadMap.isEmpty()) {
			notifyResourceDownloadListeners();
		}
	}

    /**
     * Defaults are 20000 and 10; a config value that is null or not numeric keeps the default,
     * since Integer.parseInt throws NumberFormatException for both.
     */
    public static void repeat(Callable<Boolean> task){
    	int interval = RETRY_INTERVAL;
     	try {
     		interval = Integer.parseInt(a_2.b("depositPrefetchRetryInterval"));
     	} catch (NumberFormatException e) {}
    	int retryMaxCount = RETRY_MAX_COUNT;
     	try {
    		retryMaxCount = Integer.parseInt(a_2.b("depositPrefetchRetryMaxCount"));
     	} catch (NumberFormatException e) {}
        p.a(task, interval, retryMaxCount);
    }

	final void setupDownloadList()  throws JSONException {
		if(mResourcePath == null) return;
		for(Iterator<?> i = mResourcePath.keys(); i.hasNext();) {
			// Each top-level value must be a JSON object; anything else throws JSONException,
			// which onSuccess turns into a logged failure.
			JSONObject lObj = mResourcePath.getJSONObject(i.next().toString()); 
			addDownloadMap(lObj);
		}
	}

	final void writeCache(String key, InputStream data) {
		try {
			if(key == null) return;
			byte[] buffer = new byte[1024];
			FileOutputStream fOut = null;
			File file = new File(CACHE_DIR, key);
			// The canonical path must lie under the cache directory, so a key such as ../x that
			// resolves outside it is skipped without writing.
			if (!isInCacheDir(file)) return;
			try {
				fOut = new FileOutputStream(file);
				for (int len = data.read(buffer); len >= 0; len = data.read(buffer)) {
					fOut.write(buffer, 0, len);
				}
			} finally {
				if(fOut != null) {
					fOut.close();
				}
			}
		} catch (Throwable t) {
			// Any failure, including IOException, leaves writeCache unchecked, so in
			// getResourceFile it escapes call before removeDownloadMap runs and the key stays
			// pending.
			throw rethrow(t);
		}
	}

	private static boolean isInCacheDir(File file) throws IOException {
		String base = CACHE_DIR.getCanonicalPath();
		// The trailing separator stops a sibling directory such as cache2 from passing as inside
		// cache.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public void addResourceDownloadListener(ResourceDownloadListener l) {
		mListener.add(l);
	}

	public String getHistoryData() {
		String string = "";
		File file = new File(CACHE_DIR, HISTORY_HTML);
		if (file.exists()) {
			try (FileInputStream fIn = new FileInputStream(file);
					BufferedReader br = new BufferedReader(new InputStreamReader(fIn, "UTF-8"))) {
				StringBuilder sb = new StringBuilder();
				String line;
				while((line = br.readLine()) != null) {
					// Lines are rejoined with a newline, so a non-empty file's text ends with one;
					// a missing or unreadable file gives the empty string.
					sb.append(line).append("\n");
				}
				string = sb.toString();
			} catch (IOException e) {
				f_2.a(TAG, e);
			}
		}
		return string;
	}

	public boolean isReady() {
		// True only once the index has loaded and every listed file has been written.
		return !(mResourcePath == null || !mDownloadMap.isEmpty());
	}

	public void removeResourceDownloadListener(ResourceDownloadListener l) {
		mListener.remove(l);
	}

	public void removeResourceDownloadListeners() {
		mListener.clear();
	}
}
