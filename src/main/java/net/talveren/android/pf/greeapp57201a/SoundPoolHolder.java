/*
 * Holds the single static SoundPool shared with subclasses; createPool builds it only when absent,
 * and releasePool frees it and nulls it so it can be created again.
 */
package net.talveren.android.pf.greeapp57201a;

import android.media.AudioManager;
import android.media.SoundPool;

class SoundPoolHolder {
  static SoundPool soundPool = null;
  
  static void releasePool() {
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
  }
  
  static void createPool() {
    if (soundPool == null) {
      soundPool = new SoundPool(GameConstants.maxSounds, AudioManager.STREAM_MUSIC, 0);
    }
  }
}
