package net.talveren.asdk.api;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Captures the activity's content view into a bitmap; surface views are recorded but not drawn.
 */
public final class ScreenshotUtil {
    public static ScreenshotLock lock = new ScreenshotLock();
    private static SparseArray<WeakReference<View>> surfaceViews = new SparseArray<>();

    public static final class ScreenshotLock {
    }

    /**
     * Captures the content of the window the view is in.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        View rootView = view.getRootView().findViewById(android.R.id.content);
        rootView.buildDrawingCache();
        Bitmap cache = rootView.getDrawingCache();
        // The drawing cache may be null, for example for a view too large to cache; then null is
        // returned.
        if (cache != null) {
            // Copies the cache before it is destroyed, because the cached bitmap is released with
            // it.
            bitmap = Bitmap.createBitmap(cache);
            rootView.setDrawingCacheEnabled(false);
            rootView.destroyDrawingCache();
            // Surface views are not part of the drawing cache; nothing draws them onto the capture,
            // so they stay blank in it.
            collectSurfaceViews(rootView);
        } else {
            rootView.setDrawingCacheEnabled(false);
            rootView.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Recursively records every SurfaceView under the view, keyed by id; views sharing an id
     * overwrite each other, and entries from earlier captures are never cleared.
     */
    private static boolean collectSurfaceViews(View view) {
        boolean hasSurface = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int len = group.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = group.getChildAt(i);
                if (child instanceof SurfaceView) {
                    SurfaceView surface = (SurfaceView) child;
                    surfaceViews.put(Integer.valueOf(surface.getId()), new WeakReference<>(surface));
                    hasSurface = true;
                } else if ((child instanceof ViewGroup) && collectSurfaceViews(child)) {
                    hasSurface = true;
                }
            }
        }
        return hasSurface;
    }
}
