/*
 * A vertical LinearLayout that downloads an image from a URL on a background task and shows it in
 * a matrix-scaled ImageView, with a spinner while loading and a tappable retry image on failure.
 * setImageUrl starts DownloadImageTask. Its pre-step shows the spinner and frees the previous
 * bitmap; its post-step either shows retry or stores the bitmap and calls resetZoom to fit it.
 * resetZoom, zoomBy and pan change shared fit, zoom and translation fields, and each ends in
 * updateMatrix, which rebuilds the image matrix. saveToGallery hands a bitmap copy to
 * SaveImageTask, which writes a JPEG, registers it with the media store and posts a notification.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OnlineImageView extends LinearLayout {

    private static final String TAG = "OnlineImageView";

    /**
     * Runs the HTTP fetch and decode in doInBackground off the UI thread; onPreExecute and
     * onPostExecute run on the UI thread and are the only steps that touch the views and the
     * bitmap field.
     */
    final class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result = null;
            // Only the first URL passed to execute is used.
            String urlStr = params[0];

            try {
                URI uri = new URI(urlStr);
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.setURI(uri);

                HttpResponse response = client.execute(get);
                final StatusLine status = response.getStatusLine();
                // Codes of 404 and above give null, which onPostExecute turns into the retry view;
                // lower codes fall through and the body is decoded.
                if (status.getStatusCode() >= HttpStatus.SC_NOT_FOUND) {
                    return null;
                }
                InputStream inputStream = response.getEntity().getContent();
                // decodeStream returns null for undecodable data, which also ends in the retry
                // view.
                Bitmap downloadBitmap = BitmapFactory.decodeStream(inputStream);

                // post process
                inputStream.close();
                result = downloadBitmap;

            } catch (ClientProtocolException e) {
                Logger.logException(TAG, e);
            } catch (IOException e) {
                Logger.logException(TAG, e);
            } catch (URISyntaxException e) {
                Logger.logException(TAG, e);
            }
            // Stays null when any of the caught exceptions occurs.
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                ResourceIds.getStringId("gree_image_view_failed_to_download_the_photo");
                showRetry();
            } else {
                // The field must be set before resetZoom, since resetZoom and updateMatrix return
                // early while bitmap is null.
                bitmap = result;
                imageView.setImageBitmap(bitmap);
                showImage();
                resetZoom();
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading();
            // Clears the ImageView before recycling, so the view never draws a recycled bitmap
            // while the new download runs.
            recycle(); // release memory used for a bitmap
        }
    }

    private final class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
            protected Boolean doInBackground(Bitmap... params) {
                Bitmap srcBmp = params[0];
                // saveToGallery passes a copy of the current bitmap, which a new download's
                // recycle leaves whole, or null before the first download finishes or after recycle.
                if (srcBmp == null) {
                    return false;
                }

                // store to storage

                File externalStorage = null;
                // Falls back to the data directory when external storage is not mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    externalStorage = Environment.getExternalStorageDirectory();
                } else {
                    externalStorage = Environment.getDataDirectory();
                }

                File dl = new File(externalStorage.getAbsolutePath() + "/download/");
                dl.mkdirs();

                long now = System.currentTimeMillis();
                // The name has one-second resolution, so two saves in the same second get the same
                // path and the second write truncates the first file.
                String fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", now).toString() + ".jpg";
                String absFilePath = dl.getAbsolutePath() + "/" + fileName;

                try {
                    FileOutputStream out = new FileOutputStream(absFilePath);
                    // Quality 100 is the highest JPEG quality.
                    srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    
                    // register the saved file in the media store
                    ContentValues values = new ContentValues(5);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
                    // DATE_ADDED is in seconds, so milliseconds are divided by 1000; 1500 ms
                    // becomes 1.
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATA, absFilePath);
                    // Inserted only after the stream is flushed and closed, so the media store
                    // entry points to a finished file.
                    getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                } catch (FileNotFoundException e) {
                    Logger.logException(TAG, e);
                    // Returning false makes onPostExecute pick the failure message.
                    return false;
                } catch (IOException e) {
                    Logger.logException(TAG, e);
                    return false;
                }
                return true;
            }

        @Override
            protected void onPostExecute(Boolean result) {
                Context c = getContext();
                // The boolean from doInBackground chooses between the completion and failure
                // strings.
                String message = c.getResources().getString(result ? ResourceIds.getStringId("gree_image_view_download_complete_message") : ResourceIds.getStringId("gree_image_view_download_failure_message"));
                NotificationManager nMgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification n = new Notification(ResourceIds.getDrawableId("gree_stat_sys_download_anim0"), message, System.currentTimeMillis());
                n.setLatestEventInfo(c, "GREE", message, PendingIntent.getActivity(c, 0, new Intent(), 0));
                // Auto-cancel removes the notification when it is tapped; the PendingIntent wraps
                // an empty Intent.
                n.flags = Notification.FLAG_AUTO_CANCEL;
                // Uses the same id that onPreExecute cancels, so a new save replaces the previous
                // notification.
                nMgr.notify(ResourceIds.getIntegerId("gree_notification_id_downloaded"), n); 
            }

        @Override
            protected void onPreExecute() {
                // cancel existing download notification
                NotificationManager nMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancel(ResourceIds.getIntegerId("gree_notification_id_downloaded"));
            }

    }

    /**
     * Last URL passed to setImageUrl; compared there to skip a repeat download.
     */
    String imageUrl = null;
    ImageView imageView = null;
    private ProgressBar progressBar = null;
    ImageView retryView = null;
    /**
     * Owned by this view: replaced in the download's onPostExecute and released only through
     * recycle.
     */
    private Bitmap bitmap = null;

    /**
     * Fit values computed by resetZoom: the scale that fits the whole bitmap in the view and the
     * offsets that center it.
     */
    private float baseScale = 1.0f, baseOffsetX = 0.0f, baseOffsetY = 0.0f;

    /**
     * User zoom multiplied on top of baseScale; zoomBy keeps it between 1 and 5.
     */
    private float zoomScale = 1.0f;
    /**
     * Pan offsets added to the base offsets in updateMatrix and clamped by pan.
     */
    private float translateX = 0.0f;
    private float translateY = 0.0f;
    /**
     * Edge flags read through the is...LimitReached getters; set by resetZoom, zoomBy and pan.
     */
    private boolean reachedLeftLimit = false, reachedRightLimit = false,
            reachedVerticalLimit = false;

    public OnlineImageView(Context context) {
        super(context);
        initViews();
    }

    public OnlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The rotation is started only above ECLAIR_MR1 in showLoading, so it is cleared under the
     * same condition.
     */
    private void hideSpinner() {
        progressBar.setVisibility(View.GONE);
        if(Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            progressBar.clearAnimation();
        }
    }

    /**
     * Adds the retry view, spinner and image view in that order; all start GONE, then showLoading
     * makes only the spinner visible.
     */
    private void initViews() {
        Context ctx = getContext();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // add retry view

        retryView = new ImageView(ctx);
        retryView.setImageResource(ResourceIds.getDrawableId("gree_spinner"));
        retryView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryView.setOnClickListener(new OnlineImageRetryClickListener(this));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes only the resource's dimensions into opt, without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), ResourceIds.getDrawableId("gree_spinner"), opt);
        retryView.setScaleType(ScaleType.MATRIX);
        Matrix m = new Matrix();
        float scale = 0.7F;
        // Scales by 0.7 about the image's bottom-right corner; for a 100x100 image, x=0 maps to
        // 100-70=30, so it is drawn from 30 to 100 on each axis.
        m.postScale(scale, scale, opt.outWidth, opt.outHeight);
        retryView.setImageMatrix(m);
        addView(retryView);
        retryView.setVisibility(View.GONE);

        // progress bar

        progressBar = new ProgressBar(ctx);
        Resources resources = getContext().getResources();
        // Newer versions use the spinner drawable rotated by the animation in showLoading; older
        // ones use the progress drawable in indeterminate mode.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            Drawable spinnerDrawable = resources.getDrawable(ResourceIds.getDrawableId("gree_spinner"));
            progressBar.setIndeterminateDrawable(spinnerDrawable);
        } else {
            Drawable progressDrawable = resources.getDrawable(ResourceIds.getDrawableId("gree_loader_progress"));
            progressBar.setIndeterminateDrawable(progressDrawable);
            progressBar.setIndeterminate(true);
        }
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar);
        progressBar.setVisibility(View.GONE);

        // add imageview

        imageView = new ImageView(ctx);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        imageView.setScaleType(ScaleType.MATRIX);
        addView(imageView);
        imageView.setVisibility(View.GONE);

        showLoading();
        // Gives updateMatrix a matrix object to reuse.
        imageView.setImageMatrix(new Matrix());
    }

    /**
     * setTranslate replaces the matrix contents, then the combined scale is applied about the
     * center of the translated, unscaled bitmap; for a 200x100 bitmap with offsets (10,20) and
     * scale 2 the pivot is (110,70).
     */
    private void updateMatrix() {
        if (bitmap != null) {
            Matrix m = imageView.getImageMatrix();
            if (m == null) {
                m = new Matrix();
            }
            float scaledWidth = bitmap.getWidth();
            float scaledHeight = bitmap.getHeight();
            float offsetX = baseOffsetX + translateX;
            float offsetY = baseOffsetY + translateY;

            m.setTranslate(offsetX, offsetY);
            float scale = baseScale * zoomScale;
            m.postScale(scale, scale, offsetX + scaledWidth * 0.5f, offsetY + scaledHeight * 0.5f);
            imageView.setImageMatrix(m);
            imageView.invalidate();
        }
    }

    public final float getZoom() {
        return zoomScale;
    }

    /**
     * Zoom is multiplicative: from 4, zoomBy(1.5) gives 6, clamped to 5; from 1.5, zoomBy(0.5)
     * gives 0.75, raised to 1 with both horizontal flags set. Translation is not reset here.
     */
    public final void zoomBy(float zoom) {
        if (bitmap != null) {
            zoomScale *= zoom;
            if (zoomScale > 1.0f) {
                reachedLeftLimit = reachedRightLimit = false;
                if (zoomScale > 5.f) {
                    zoomScale = 5.f;
                }
            } else {
                zoomScale = 1.0f;
                reachedLeftLimit = reachedRightLimit = true;
                reachedVerticalLimit = false;
            }
            updateMatrix();
        }
    }

    public final void pan(float dx, float dy) {
        if (bitmap == null) {
            return;
        }

        float zoomedWidth = bitmap.getWidth() * baseScale * zoomScale;
        // Half the amount by which the zoomed image overflows the view; a 400-wide bitmap at base
        // 1 and zoom 2 in a 600-wide view gives (800-600)/2 = 100, so translateX stays within
        // [-100, 100].
        float xMax = (zoomedWidth - getWidth()) * 0.5f;
        if (xMax > 0.0f) {
            translateX += dx;
            if (translateX > xMax) {
                translateX = xMax;
                // Horizontal flags are set here when translation is clamped and cleared only by
                // zoomBy when zoom goes above 1.
                reachedLeftLimit = true;
            } else if (translateX < -xMax) {
                translateX = -xMax;
                reachedRightLimit = true;
            }
        } else {
            // When the image fits horizontally it cannot be panned and is kept centered.
            translateX = 0.0f;
        }

        float zoomedHeight = bitmap.getHeight() * baseScale * zoomScale;
        float yMax = (zoomedHeight - getHeight()) * 0.5f;
        if (yMax > 0.0f) {
            translateY += dy;
            if (translateY > yMax) {
                translateY = yMax;
            } else if (translateY < -yMax) {
                translateY = -yMax;
            } else {
                // The vertical flag is set while translation stays strictly inside the range and
                // is left unchanged when clamped.
                reachedVerticalLimit = true;
            }
        } else {
            translateY = 0.0f;
            // An image that fits vertically is kept centered and the flag cleared.
            reachedVerticalLimit = false;
        }

        updateMatrix();
    }

    public final void setImageUrl(String url) {
        if (url != null) {
            // avoid downloading existing image (ignore when retrying due to an error)
            if (imageUrl != null && imageUrl.equals(url) && bitmap != null) {
                resetZoom();
            } else {
                new DownloadImageTask().execute(url);
            }
            imageUrl = url;
        }
    }

    public final void saveToGallery() {
        // The copy is immutable and is taken on the calling thread when saveToGallery is called.
        new SaveImageTask().execute(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
    }

    /**
     * After this, zoom, pan and resetZoom do nothing and the left and right limit getters return
     * true until a new bitmap arrives.
     */
    public final void recycle() {
        imageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public final void resetZoom() {
        if (bitmap == null) {
            return;
        }

        // reset matrix for future update
        zoomScale = 1.0f;
        translateX = 0.0f;
        translateY = 0.0f;

        // to calculate the fit scale
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float xScale = viewWidth / bitmapWidth;
        float yScale = viewHeight / bitmapHeight;
        // The smaller ratio makes the whole bitmap fit: a 400x800 view and a 200x100 bitmap give
        // xScale 2 and yScale 8, so baseScale is 2.
        if (xScale < yScale) {
            baseScale = xScale;
        } else {
            baseScale = yScale;
        }

        // Offsets center the unscaled bitmap; in the example they are (400-200)/2=100 and
        // (800-100)/2=350, and updateMatrix then scales by 2 about (200,400), the view's center,
        // giving a centered 400x200 image.
        baseOffsetX = (viewWidth - bitmapWidth) * 0.5f;
        baseOffsetY = (viewHeight - bitmapHeight) * 0.5f;

        reachedLeftLimit = reachedRightLimit = true;

        updateMatrix();
    }

    public final boolean isVerticalLimitReached() {
        return reachedVerticalLimit;
    }

    public final boolean isLeftLimitReached() {
        // With no bitmap, both horizontal edges count as reached.
        return bitmap == null || reachedLeftLimit;
    }

    public final boolean isRightLimitReached() {
        return bitmap == null || reachedRightLimit;
    }

    public final boolean isRetryVisible() {
        return retryView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each of showLoading, showImage and showRetry leaves exactly one child visible; hideAll
     * leaves none.
     */
    public final void showLoading() {
        // animate
        if(Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), ResourceIds.getAnimId("gree_rotate"));
            anim.setRepeatCount(Animation.INFINITE);
            progressBar.startAnimation(anim);
        }

        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    public final void hideAll() {
        hideSpinner();
        imageView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    public final void showImage() {
        hideSpinner();
        imageView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
    }

    public final void showRetry() {
        hideSpinner();
        imageView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

}
