package net.talveren.asdk.core.ui.AvatarView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HeaderIterator;

import net.talveren.asdk.R;
import net.talveren.asdk.api.GreeUser;
import net.talveren.asdk.api.ThumbnailListener;
import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.cache.FileCache;
import net.talveren.asdk.core.cache.MemoryCache;

public class AvatarView extends ImageView {

    private static final String TAG = "AvatarView.java";

    public static final int IMAGE_TYPE_UNKNOWN = 0;
    public static final int IMAGE_TYPE_STATIC  = 1;
    public static final int IMAGE_TYPE_DYNAMIC = 2;

    public static final int DECODE_STATUS_UNDECODE = 0;
    public static final int DECODE_STATUS_DECODING = 1;
    public static final int DECODE_STATUS_DECODED  = 2;

    private Bitmap bitmap;

    private int width;
    private int height;

    private String filePath;
    private int resId;

    public int imageType   = IMAGE_TYPE_UNKNOWN;
    public int decodeStatus = DECODE_STATUS_UNDECODE;

    private boolean playFlag = false;
    private int index;
    long time;
    
    public static class AvatarGif {
    	public int width;
    	public int height;
    	public String url;    	
    	
    	public AvatarGif(String url, int height, int width) {
    		this.url = url;
    		this.height = height;
    		this.width = width;
		} 
    }

    GifDecoder decoder;
    MemoryCache IOCache;
    FileCache fileCache;
    // One pool of loaders for all avatar views, so views do not each leave threads behind.
    static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    public AvatarView(Context context) {
        super(context);
        IOCache   = new MemoryCache();
        fileCache = new FileCache(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        IOCache   = new MemoryCache();
        fileCache = new FileCache(context);
    }

    private void decode() {
        release();

        index = 0;
        decodeStatus = DECODE_STATUS_DECODING;

        // Decoding runs on its own thread; decodeStatus stays DECODING until the read ends, and
        // onDraw keeps invalidating meanwhile so the view redraws when it finishes.
        new Thread() {
            public void run() {
                // Holds the view while it sets the decoder, so another decode or release() cannot
                // replace it meanwhile.
                synchronized (AvatarView.this) {
                    InputStream is = getInputStream();
                    if (is != null) {
                        decoder = new GifDecoder();
                        decoder.read(is);
                        // Moves off frame 0 right after reading; with a single frame the index
                        // wraps back to 0.
                        incrementFrameIndex();
                        decodeStatus = DECODE_STATUS_DECODED;

                        // More than one frame makes the image animated; otherwise it is drawn as
                        // the still bitmap.
                        if (decoder.getFrameCount() > 1) {
                            imageType = IMAGE_TYPE_DYNAMIC;
                        } else {
                            imageType = IMAGE_TYPE_STATIC;
                        }

                        postInvalidate();
                    } else {
                        // With no stream the state goes back to UNDECODE, so the next onDraw with
                        // playFlag set tries decode again.
                        decodeStatus = DECODE_STATUS_UNDECODE;
                        imageType = IMAGE_TYPE_UNKNOWN;
                    }
                }
            }
        }.start();
    }

    private void decrementFrameIndex() {
        index--;
        if (index < 0) {
            // Wraps to the last frame, e.g. with 4 frames index goes from 0 to 3.
            index = decoder.getFrameCount() - 1;
        }
    }

    final InputStream getInputStream() {
        InputStream is = null;
        // A string that parses as a URL is served only from the memory cache; on a miss a
        // background load is queued and null is returned, so the caller shows nothing now and
        // decode runs again once the loader has the stream.
        if (filePath != null) {
            try {
                // only checks whether filePath is a URL or a local path
                new URL(filePath);
                is = IOCache.get(filePath);
                // A URL with an entry, even the null of a queued or failed download, is not
                // queued again.
                if (is != null || IOCache.contains(filePath)) {
                    return is;
                }
                IOCache.put(filePath, null);
                executorService.submit(new PhotosLoader(filePath));
                return null;
            } catch (MalformedURLException e1) {
                try {
                    return new FileInputStream(filePath);
                } catch (FileNotFoundException e) {
                }
            }
    	} 
        if (resId > 0) {
    		is = getContext().getResources().openRawResource(resId);
		}

        return is;
    }

    private InputStream getInputStream(String fileUrl) {
        // Reads the file cache first and downloads only on a miss; the download is written to the
        // cache file and reopened from disk, so the returned stream always reads the cached copy.
        File f = fileCache.getFile(fileUrl);
        InputStream is = null;
        try {
            is = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            Logger.e(TAG, e.getLocalizedMessage());
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();                
                // Connect and read each time out after 30000 ms, i.e. 30 seconds.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                is = conn.getInputStream();

                OutputStream os = new FileOutputStream(f);
                IOUtil.CopyStream(is, os);
                os.close();
                is = new FileInputStream(f);
            } catch (Throwable t) {
                Logger.e(TAG, t.getLocalizedMessage());
                // On out-of-memory the memory cache is emptied to free space, and null is returned
                // like any other failure.
                if (t instanceof OutOfMemoryError) {
                    IOCache.clear();
                }
                is = null;
            }
        }

        return is;
    }

    /**
     * This method is used to clear cache.
     * <p>
     *
     */
    public void clearCache() {
        IOCache.clear();
        fileCache.clear();
    }

    /**
     * This method loads an avatar image, as a gif or asynchronously as a thumbnail.
     * <p>
     *
     */
    public void loadAvatar(GreeUser user, int size) {
        AvatarGif repGif = user.createAvatarGif(size);
        // Only a URL ending in ".gif" goes through the gif decoder; any other avatar is loaded as
        // a still thumbnail.
        if (repGif.url.endsWith(".gif")) {
            setGif(user.createAvatarGif(size));
        } else {
            user.loadThumbnail(size, new ThumbnailListener() {
                @Override
                public void onSuccess(Bitmap thumb) {
                    setImageBitmap(thumb);
                }

                @Override
                public void onFailure(int statusCode, HeaderIterator headers, String body) {
                    setImageResource(R.drawable.default_thumbnail);
                }
            });
        }
    }

    private void incrementFrameIndex() {
        index++;
        // Wraps to the first frame, e.g. with 4 frames index goes from 3 to 0.
        if (index >= decoder.getFrameCount()) {
            index = 0;
        }
    }

    /**
     * This method sets a gif resource as the image source and resizes the view to the bitmap.
     * <p>
     *
     * @param resId Gif resource id
     * @param bitmap Bitmap shown until the gif is decoded
     */
    private void setGif(int resId, Bitmap bitmap) {
        this.filePath = null;
        this.resId = resId;
        imageType = IMAGE_TYPE_UNKNOWN;
        decodeStatus = DECODE_STATUS_UNDECODE;
        playFlag = false;
        this.bitmap = bitmap;
        // The view is sized to the placeholder bitmap, so a null bitmap from a failed decode
        // throws here.
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                this.width,
                this.height
        );
        this.setLayoutParams(layoutParams);
    }

    /**
     * This method sets a gif file as the image source and resizes the view to the bitmap.
     * <p>
     *
     * @param filePath Gif file path or URL
     * @param bitmap Bitmap shown until the gif is decoded
     */
    private void setGif(String filePath, Bitmap bitmap) {
        this.resId = 0;
        this.filePath = filePath;
        imageType = IMAGE_TYPE_UNKNOWN;
        decodeStatus = DECODE_STATUS_UNDECODE;
        playFlag = false;
        this.bitmap = bitmap;
        // A missing or undecodable file leaves nothing to show or to size the view by.
        if (this.bitmap == null) {
            return;
        }
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                this.width,
                this.height
        );
        this.setLayoutParams(layoutParams);
    }

    /**
     * This method sets an avatar gif as the image source; if it is not cached yet,
     * a blank bitmap is shown and the gif is loaded asynchronously.
     * <p>
     *
     * @param gif Avatar gif URL and size
     */
    private void setGif(AvatarGif gif) {
        this.resId = 0;
        this.filePath = gif.url;
        imageType = IMAGE_TYPE_UNKNOWN;
        decodeStatus = DECODE_STATUS_UNDECODE;
        playFlag = false;
        this.width = gif.width;
        this.height = gif.height;
        // A cache miss gives a null stream and a null bitmap, so a blank RGB_565 bitmap of the
        // given size is shown while the gif is fetched in the background.
        Bitmap bitmap = BitmapFactory.decodeStream(IOCache.get(gif.url));
        if (bitmap != null) {
            this.bitmap = bitmap;
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.eraseColor(0);
            this.bitmap = bitmap;
            executorService.submit(new PhotosLoader(gif.url));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                this.width,
                this.height
        );
        this.setLayoutParams(layoutParams);
    }

    public void nextFrame() {
        if (decodeStatus == DECODE_STATUS_DECODED) {
            incrementFrameIndex();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null) {
            // Before decoding only the still bitmap is drawn; decoding starts on the first draw
            // after play().
            if (decodeStatus ==  DECODE_STATUS_UNDECODE) {
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                if (playFlag) {
                    decode();
                    invalidate();
                }
            } else if (decodeStatus == DECODE_STATUS_DECODING) {
                canvas.drawBitmap(bitmap, 0f, 0f, null);
                invalidate();
            } else if (decodeStatus == DECODE_STATUS_DECODED) {
                // Anything not marked DYNAMIC, including UNKNOWN, is drawn as the still bitmap.
                if (imageType == IMAGE_TYPE_STATIC
                        || imageType != IMAGE_TYPE_DYNAMIC) {
                    canvas.drawBitmap(bitmap, 0f, 0f, null);
                } else {
                    if (playFlag) {
                        long nowTime = System.currentTimeMillis();
                        // Time advances by whole frame delays, so a slow redraw moves only one
                        // frame per draw and the animation lags instead of skipping ahead.
                        if ((time + decoder.getDelay(index)) < nowTime) {
                            time += decoder.getDelay(index);
                            incrementFrameIndex();
                        }
                        Bitmap bitmap = decoder.getFrame(index);
                        if (bitmap != null) {
                            canvas.drawBitmap(bitmap, 0f, 0f, null);
                        }
                        // Invalidating on every draw keeps the animation running until pause() or
                        // stop() clears playFlag.
                        invalidate();
                    } else {
                        canvas.drawBitmap(decoder.getFrame(index), 0f, 0f, null);
                    }
                }
            }
        }
    }

    /**
     * This method is used to pause the playing gif image
     * <p>
     *
     */
    public void pause() {
        playFlag = false;
        invalidate();
    }

    /**
     * This method is used to play gif image
     * <p>
     *
     */
    public void play() {
        // Resets the frame clock so the first delay is measured from now, not from an earlier
        // play.
        time = System.currentTimeMillis();
        playFlag = true;
        invalidate();
    }

    public void prevFrame() {
        if (decodeStatus == DECODE_STATUS_DECODED) {
            decrementFrameIndex();
            invalidate();
        }
    }

    public synchronized void release() {
        decoder = null;
    }

    /**
     * This method is used to set the delay for playing animated gif.
     * <p>
     *
     * @param time Delay passed to the decoder.
     */
    public void setDelay(int time) {
        // Stops first so playback restarts at frame 0 with the new delay and a fresh clock.
        stop();
        if (decoder != null) {
            decoder.setDelay(time);
        }
        play();
    }

    /**
     * This method shows the gif resource.
     * <p>
     *
     * @param resId Gif resource id
     */
    public void setGif(int resId) {
        setGif(resId, BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * This method shows the gif file at the given path.
     * <p>
     *
     * @param fileUrl Gif file path
     */
    public void setGif(String fileUrl) {
        setGif(fileUrl, BitmapFactory.decodeFile(fileUrl));
    }

    /**
     * This method is used to stop playing gif.
     * <p>
     *
     */
    public void stop() {
        playFlag = false;
        // Unlike pause(), stop also rewinds to the first frame.
        index = 0;
        invalidate();
    }

    class PhotosLoader implements Runnable {
    	String url;

    	PhotosLoader(String url) {
    		this.url = url;
    	}

    	@Override
    	public void run() {
            // Runs on the shared pool of 5 threads; after the stream is cached, decode() starts
            // from the memory cache hit.
            InputStream imageInputStream = getInputStream(url);
            // A failed download puts a null stream under this URL, which is not queued again,
            // and decodes nothing.
            IOCache.put(url, imageInputStream);
            if (imageInputStream != null) {
                decode();
            }
            postInvalidate();
    	}
    }
}
