/*
 * Serves row images by URL for one list. getImage answers from its own map first, then from the
 * delegate's cache. Otherwise it starts an AsyncTask download, which on the main thread stores the
 * bitmap in both and redraws the attached list, so the rows ask again. reset empties the map and
 * the delegate's cache.
 */
package net.talveren.asdk.core.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.HttpExecutorFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * The images of one list's rows: fetched once each, and the attached list redrawn as they
 * arrive.
 */
public class ListPanel {
	/**
	 * A null value marks a fetch already started or one that failed, so repeated calls for that
	 * URL start no second download.
	 */
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private PanelDelegate delegate;
	private View list;

	public ListPanel(Context context) {
	}

	public final void setDelegate(PanelDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Forgets the images loaded so far.
	 */
	public final void reset() {
		images.clear();
		if (delegate != null) {
			delegate.clear();
		}
	}

	public final void attach(View list) {
		this.list = list;
		// With resetOnLoad, the delegate's cache is emptied on every attach, while this panel's
		// own map keeps its entries.
		if (delegate != null && delegate.options.resetOnLoad) {
			delegate.clear();
		}
	}

	/**
	 * @return the image at the address, or null while it is being fetched
	 */
	public final Bitmap getImage(String url) {
		if (images.containsKey(url)) {
			return images.get(url);
		}
		Bitmap cached = delegate == null ? null : delegate.get(url);
		// Storing null before the task starts means later calls return null without fetching
		// again.
		images.put(url, cached);
		if (cached == null) {
			new ImageTask(url).execute();
		}
		return cached;
	}

	private final class ImageTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;

		ImageTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				HttpResponse response = HttpExecutorFactory.create().execute(new HttpGet(url));
				if (response != null && response.getStatusLine().getStatusCode() == 200) {
					return BitmapFactory.decodeStream(response.getEntity().getContent());
				}
			} catch (IOException e) {
				Logger.printStackTrace("ListPanel", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed download leaves the null entry in place, so the image is not tried again
			// until reset clears the map.
			if (bitmap == null) {
				return;
			}
			images.put(url, bitmap);
			if (delegate != null) {
				delegate.put(url, bitmap);
			}
			// Only an AbsListView is redrawn; any other view picks up the image the next time it
			// asks.
			if (list instanceof AbsListView) {
				((AbsListView) list).invalidateViews();
			}
		}
	}
}
