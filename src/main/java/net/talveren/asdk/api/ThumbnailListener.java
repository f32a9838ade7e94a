package net.talveren.asdk.api;

import android.graphics.Bitmap;

import org.apache.http.HeaderIterator;

/**
 * The answer of a thumbnail load.
 */
public interface ThumbnailListener {
  void onSuccess(Bitmap thumbnail);

  /**
   * Called instead of onSuccess when no bitmap is delivered.
   */
  void onFailure(int code, HeaderIterator headers, String response);
}
