package net.talveren.asdk.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import net.talveren.asdk.core.Logger;

/**
 * Captures the activity's content view into a bitmap, waiting for surface views when any are
 * present.
 */
public final class ScreenshotUtil {
    public static ScreenshotLock lock = new ScreenshotLock();
    private static CountDownLatch latch;
    private static WeakReference<Canvas> canvasRef;
    private static boolean capturing = false;
    private static SparseArray<WeakReference<View>> surfaceViews = new SparseArray<>();

    public static final class ScreenshotLock {
    }

    /**
     * The view's context must be an Activity, or the cast throws ClassCastException.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        View rootView = ((Activity) view.getContext()).findViewById(android.R.id.content);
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
            // Surface views are not part of the drawing cache, so wait until they are drawn onto the canvas.
            if (collectSurfaceViews(rootView)) {
                canvasRef = new WeakReference<>(new Canvas(bitmap));
                latch = new CountDownLatch(1);
                capturing = true;
                try {
                    // Blocks the calling thread until another party counts the latch down; if that
                    // never happens this never returns, and calling it on the thread that draws
                    // the surfaces would deadlock.
                    latch.await();
                } catch (InterruptedException e) {
                    Logger.printStackTrace("Screenshot", e);
                }
            }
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
