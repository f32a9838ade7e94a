/*
 * Keeps one shared cache of purchase-history files in the app's cache directory. Creating the
 * instance schedules a task that requests a settings JSON. The response fills settings, flattens
 * every group into pendingDownloads (file name to URL) and schedules one download task per entry.
 * Each finished download removes its key, and when the map becomes empty every registered listener
 * is told the cache is ready. isReady and readHistoryHtml let the history screen check that state
 * and load the cached page.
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
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.TaskScheduler;
import net.talveren.asdk.core.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryCache {
    /**
     * Resolved when the class is first loaded, so Core must already hold a context by then.
     */
    static final File cacheDir = Core.getInstance().getContext().getCacheDir();
    private static HistoryCache instance = null;
    static final String TAG = HistoryCache.class.getSimpleName();
    /**
     * Listeners stay registered after being notified until they call removeListener.
     */
    ArrayList<CacheListener> listeners = new ArrayList<>();
    /**
     * Keys are cache file names and values are download URLs; being a TreeMap, downloads are
     * scheduled in key order.
     */
    TreeMap<String, String> pendingDownloads = new TreeMap<>();
    /**
     * Stays null until the settings reply parses, and isReady reports not ready while it is null.
     */
    JSONObject settings = null;

    public interface CacheListener {
        void onCacheReady();
    }

    private HistoryCache() {
        retryPrefetch(new PrefetchCallable(this));
    }

    /**
     * Only the first call builds the cache and starts prefetching; later calls, such as from every
     * billing screen's onCreate, do nothing.
     */
    public static void initialize() {
        if (instance == null) {
            instance = new HistoryCache();
        }
    }

    /**
     * Copies the stream into the named file under the cache directory in 1024-byte chunks. A null
     * name writes nothing. The input stream is left open for the caller.
     */
    static void writeCacheFile(String name, InputStream input) throws IOException {
        if (name != null) {
            byte[] buffer = new byte[1024];
            File file = new File(cacheDir, name);
            String basePath = cacheDir.getCanonicalPath();
            // The separator is appended so that a sibling directory such as cache-old cannot pass
            // a prefix check for cache; a name like ../x resolves outside and throws.
            if (!file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                throw new IOException("Cache file name outside cache directory: " + name);
            }
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
                while (true) {
                    int read = input.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
    }

    /**
     * A value that does not parse as an int, including a null one, falls back to 20000 for the
     * interval and 10 for the count, and the task is handed to TaskScheduler with both.
     */
    public static void retryPrefetch(Callable<Boolean> task) {
        int interval;
        int maxRetries;
        try {
            interval = Integer.parseInt(AppConfig.get("depositPrefetchRetryInterval"));
        } catch (NumberFormatException e) {
            interval = 20000;
        }
        try {
            maxRetries = Integer.parseInt(AppConfig.get("depositPrefetchRetryMaxCount"));
        } catch (NumberFormatException e2) {
            maxRetries = 10;
        }
        TaskScheduler.schedule(task, interval, maxRetries);
    }

    /**
     * Ready listeners fire only when this removal leaves no pending download.
     */
    static void markDownloaded(HistoryCache cache, String key) {
        cache.pendingDownloads.remove(key);
        if (cache.pendingDownloads.isEmpty()) {
            // listeners may remove themselves while being notified
            for (CacheListener listener : new ArrayList<>(cache.listeners)) {
                listener.onCacheReady();
            }
        }
    }

    public static HistoryCache getInstance() {
        return instance;
    }

    // Flattens every settings group into one map of file name to download URL
    static void collectDownloads(HistoryCache cache) throws JSONException {
        if (cache.settings != null) {
            Iterator groupIter = cache.settings.keys();
            while (groupIter.hasNext()) {
                // A group value that is not a JSON object throws JSONException and stops
                // collection; a file name found in two groups keeps the URL from the group read
                // last.
                JSONObject group = cache.settings.getJSONObject(groupIter.next().toString());
                if (group != null) {
                    Iterator keyIter = group.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next().toString();
                        cache.pendingDownloads.put(key, group.getString(key));
                    }
                }
            }
        }
    }

    /**
     * Each entry gets its own task carrying its key and URL.
     */
    static void scheduleDownloads(HistoryCache cache) {
        for (Map.Entry<String, String> entry : cache.pendingDownloads.entrySet()) {
            String key = entry.getKey();
            String url = entry.getValue();
            retryPrefetch(new PrefetchItemCallable(cache, key, url));
        }
    }

    public final void addListener(CacheListener l) {
        this.listeners.add(l);
    }

    public final void removeListener(CacheListener l) {
        this.listeners.remove(l);
    }

    public final boolean isReady() {
        // Settings without any group leave nothing to download, so the history is ready.
        return this.settings != null && this.pendingDownloads.isEmpty();
    }

    /**
     * Returns the cached history.html with every line ending in a newline, or an empty string when
     * the file is missing or reading fails.
     */
    public static String readHistoryHtml() {
        File cacheFile = new File(cacheDir, "history.html");
        if (cacheFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), "UTF-8"))) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        return sb.toString();
                    }
                    sb.append(line).append("\n");
                }
            } catch (IOException exception) {
                Logger.printStackTrace(TAG, exception);
            }
        }
        return "";
    }
}
