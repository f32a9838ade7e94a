/*
 * Loads sound effects from one pack file into SoundCache and owns the SoundChannelPool that plays
 * them. open must come first to set the activity and file name and to load the PackIndex, and
 * setStreamCount must come before loadSound to size streamIds. loadSound looks up the entry's
 * offset and size in the index and passes that descriptor range to the cache. It reads from the
 * app's private files when index.loaded is 1 and from assets otherwise.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

final class SoundPlayer
{
  protected Activity activity;

  protected String fileName;
  protected PackIndex index = new PackIndex();

  SoundCache   cache;
  SoundChannelPool channelPool;

  private int streamCount;

  private int[] streamIds;

  SoundPlayer()
  {
    SoundPoolHolder.createPool();
    cache = new SoundCache();
    channelPool = new SoundChannelPool(GameConstants.maxVoices);
  }

  final void setStreamCount(int count)
  {
    streamCount = count;
    streamIds = new int[streamCount];
  }

  /**
   * Only entry % 1000 selects the entry in the pack, so e.g. 2015 loads entry 15.
   */
  final void loadSound(int id, int entry, int durationMs, int minIntervalMs, int maxPlayCount)
  {
    int pos = entry % 1000;
    // Maps the caller's id to its pack entry; id must be below streamCount.
    streamIds[id] = pos;
    try
    {
      if (index.loaded == 1)
      {
        FileInputStream is = activity.openFileInput(fileName);
        FileDescriptor fd = is.getFD();
        long offset = index.getOffset(pos);
        long size = index.getSize(pos);
        cache.loadFromFd(id, durationMs, minIntervalMs, maxPlayCount, fd, offset, size);
        is.close();
      }
      else
      {
        AssetFileDescriptor fd = index.activity.getAssets().openFd(fileName);
        long offset = index.getOffset(pos);
        long size = index.getSize(pos);
        cache.loadFromAsset(id, durationMs, minIntervalMs, maxPlayCount, fd, offset, size);
        fd.close();
      }
    }
    catch (IOException e)
    {
      e.getMessage();
      e.printStackTrace();
    }
  }

  final void open(Activity activity, String fileName)
  {
    this.activity = activity;
    this.fileName = fileName;
    index.load(this.activity, fileName);
  }
}
