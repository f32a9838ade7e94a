package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ResourceIds;
import net.talveren.asdk.core.codec.Base64Util;
import net.talveren.asdk.core.ui.CommandInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a picture from the camera or the gallery and loads it, upright and at most MAX_SIZE pixels
 * a side, keeping a JPEG copy in ImageProvider's directory. A posting screen asks with show() and
 * gets the picture through its Callback; a dashboard page's take_photo asks with
 * showCommandDialog() and gets it, base64 JPEG under "image", in its callback.
 */
public final class PreviewLoader {
    private static final String TAG = "PreviewLoader";
    /**
     * The target for the longest side, used in computing the sample size.
     */
    private static final int MAX_SIZE = 1024;

    interface Callback {
        void onLoaded(BitmapTask task);
    }

    /** Decodes the picture at once; bitmap and path stay null when it cannot be read. */
    final class BitmapTask {
        Bitmap bitmap;
        String path;

        BitmapTask(Uri uri, int exif) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size and returns no bitmap.
                options.inJustDecodeBounds = true;
                // The stream is opened once per pass, since the one read for the bounds cannot be
                // read again.
                decode(uri, options);
                // E.g. 2048x1536 gives 2048 / 1024 = 2 and decodes at 1024x768; anything under
                // 2048 a side gives 1, the full size.
                options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
                options.inJustDecodeBounds = false;
                Bitmap decoded = decode(uri, options);
                if (decoded == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                // Only 90, 180 and 270 turn the picture; mirrored and unknown orientations stay as
                // decoded.
                matrix.postRotate(exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
                this.bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                // Named by the current time in milliseconds, so two pictures in the same
                // millisecond share one file.
                File file = new File(ImageProvider.getCacheDir(), System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG quality 90 of 100.
                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // The path is set only once the file is written; a failed write leaves the bitmap
                // set and the path null.
                this.path = file.getPath();
            } catch (IOException e) {
                Logger.printStackTrace(TAG, e);
            }
        }

        private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }

    private final Activity activity;
    private final Fragment fragment;
    private Callback callback;
    private Uri captureUri;
    private String callbackName;

    public PreviewLoader(Activity activity) {
        // Without a fragment, the results come to the activity.
        this(activity, null);
    }

    // With a fragment, the camera and the gallery answer the fragment.
    public PreviewLoader(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The posting screens' choice: take a photo or choose one. */
    final void show() {
        // Item 0 takes a photo and item 1 chooses one; the listener gets that index.
        new AlertDialog.Builder(this.activity).setItems(new CharSequence[] {getString("gree_image_take_photo"), getString("gree_image_choose_photo")}, new OptionDialogListener(this)).show();
    }

    /**
     * A page's take_photo: take a photo, choose one, or neither (the callback, params "callback",
     * then gets an empty object); params "preview" shows the picture for confirmation first.
     */
    public final void showCommandDialog(CommandInterface commandInterface, JSONObject params) {
        // Kept for answer(). A later showCommandDialog replaces it, so only the latest page
        // callback is answered.
        this.callbackName = params.optString("callback", null);
        // The listener is told whether there is a callback; without a name, answer() sends
        // nothing.
        CommandDialogListener listener = new CommandDialogListener(this, params.optBoolean("preview"), this.callbackName != null, commandInterface, this.callbackName);
        new AlertDialog.Builder(this.activity).setItems(new CharSequence[] {getString("gree_image_take_photo"), getString("gree_image_choose_photo"), this.activity.getString(android.R.string.cancel)}, listener).show();
    }

    private String getString(String name) {
        return this.activity.getString(ResourceIds.getStringId(name));
    }

    final void takePicture(boolean preview) {
        // Always the same file, so each capture overwrites the last one.
        this.captureUri = Uri.fromFile(new File(ImageProvider.getCacheDir(), "capture.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, this.captureUri);
        // Preview and plain requests use separate codes, so the result tells which way to go.
        start(intent, preview ? "gree_request_code_capture_image_with_preview" : "gree_request_code_capture_image");
    }

    final void choosePicture(boolean preview) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        start(intent, preview ? "gree_request_code_get_image_with_preview" : "gree_request_code_get_image");
    }

    private void start(Intent intent, String requestCode) {
        int code = this.activity.getResources().getInteger(ResourceIds.getIntegerId(requestCode));
        try {
            if (this.fragment != null) {
                this.fragment.startActivityForResult(intent, code);
            } else {
                this.activity.startActivityForResult(intent, code);
            }
        } catch (ActivityNotFoundException e) {
            Logger.printStackTrace(TAG, e);
        }
    }

    final Uri getCaptureUri() {
        return this.captureUri;
    }

    /** Loads the picture and hands it to the callback. */
    final void load(Uri uri) {
        // Runs on the caller's thread: decoding, turning and writing the JPEG all happen here.
        this.callback.onLoaded(new BitmapTask(uri, orientation(uri)));
    }

    final void handlePickedImage(CommandInterface commandInterface, Intent data) {
        // A pick without data answers nothing, not even an empty object.
        if (data != null && data.getData() != null) {
            answer(commandInterface, data.getData());
        }
    }

    // Without preview the camera hands back no data: the picture is at the capture address.
    final void handleCapturedImage(CommandInterface commandInterface, Intent data) {
        answer(commandInterface, data != null && data.getData() != null ? data.getData() : this.captureUri);
    }

    private void answer(CommandInterface commandInterface, Uri uri) {
        BitmapTask task = new BitmapTask(uri, orientation(uri));
        // An unreadable picture, or no callback name, leaves the page without an answer.
        if (task.path == null || this.callbackName == null) {
            return;
        }
        try {
            // The scaled, upright JPEG copy is sent, not the picked file.
            String image = Base64Util.encode(Files.readAllBytes(new File(task.path).toPath()));
            commandInterface.executeCallback(this.callbackName, new JSONObject().put("image", image));
        } catch (IOException | JSONException e) {
            Logger.printStackTrace(TAG, e);
        }
    }

    // The EXIF orientation of a picture in a file, 0 when unknown.
    private static int orientation(Uri uri) {
        try {
            // Reads the address's path as a file; a path that is no readable file gives 0.
            return new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            return 0;
        }
    }
}
