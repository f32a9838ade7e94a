package net.talveren.asdk.core.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * How a ListPanel keeps its images: when cacheable, in a memory cache of cacheSize bytes that
 * outlives a reset of the panel.
 */
public class PanelDelegate {
	/**
	 * The settings of one kind of panel.
	 */
	public static final class Options {
		final String name;
		public boolean cacheable;
		/**
		 * This is a byte count, because sizeOf measures each entry with Bitmap.getByteCount(). For
		 * example, 4,194,304 holds four 512x512 ARGB_8888 bitmaps of 1,048,576 bytes each.
		 */
		public int cacheSize;
		/** The cache is emptied whenever the panel is attached to a list. */
		public boolean resetOnLoad;

		public Options(String name) {
			this.name = name;
		}
	}

	final Options options;
	/**
	 * The cache is null when the panel is not cacheable. Then get returns null and put and clear
	 * do nothing.
	 */
	private final LruCache<String, Bitmap> cache;

	public PanelDelegate(Context context, Options options) {
		this.options = options;
		// LruCache rejects a size of 0 or less, so a cacheable panel needs cacheSize above 0.
		this.cache = options.cacheable ? new LruCache<String, Bitmap>(options.cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		} : null;
	}

	final Bitmap get(String url) {
		return cache == null ? null : cache.get(url);
	}

	final void put(String url, Bitmap bitmap) {
		if (cache != null) {
			cache.put(url, bitmap);
		}
	}

	final void clear() {
		if (cache != null) {
			cache.evictAll();
		}
	}
}
