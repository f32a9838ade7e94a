/*
 * Fixed set of voices over the static SoundPool inherited from SoundPoolHolder, each SoundChannel
 * tracking one stream. play picks a free voice or takes over the one with the least time left,
 * starts the stream and records it both in the channel and in the SoundCache slot's playingCount
 * and lastChannel. update is called with the elapsed time to count channels down, drive 250 ms
 * fades and free finished voices. A channel's state is 0 free, 1 playing, 2 fading or 3 paused.
 * suspendAll and restoreAll pause and resume the streams without touching channel state.
 */
package net.talveren.android.pf.greeapp57201a;

final class SoundChannelPool extends SoundPoolHolder
{
  /**
   * capacity and channelCount both equal the constructor's count; every loop here runs to
   * channelCount except play's, which scans only the first GameConstants.voiceLimit channels.
   */
  int capacity;
  
  int channelCount;
  
  SoundChannel[] channels;
  /**
   * Incremented by play and overwritten by the recount in update.
   */
  int activeCount;
  /**
   * 1 between suspendAll and restoreAll, 0 otherwise, so repeated calls of either one do nothing.
   */
  int suspended;
  
  SoundChannelPool(int count)
  {
    capacity = count;
    channelCount = capacity;
    
    channels = new SoundChannel[channelCount];
    for (int i = 0; i < channelCount; i++) {
      channels[i] = new SoundChannel();
      channels[i].state = 0;
      channels[i].streamId = 0;
      channels[i].remainingMs = 0;
    }
    activeCount = 0;
    suspended = 0;
  }
  
  /**
   * Stops the stream and frees the channel, leaving streamId and remainingMs as they were. It
   * lowers the cache slot's playingCount without letting it go below zero. When the count reaches
   * 0, lastChannel becomes -1, so play's interval check no longer looks at this voice.
   */
  private void stopChannel(int pos)
  {
    soundPool.stop(channels[pos].streamId);
    channels[pos].state = 0;
    if (SoundCache.slots[channels[pos].soundIndex].playingCount > 0)
    {
      SoundCache.slots[channels[pos].soundIndex].playingCount -= 1;
      if (SoundCache.slots[channels[pos].soundIndex].playingCount == 0) {
        SoundCache.slots[channels[pos].soundIndex].lastChannel = -1;
      }
    }
  }
  
  /**
   * pos is the SoundCache slot index. The result is -1 when the interval check rejects the call or
   * no channel is found; otherwise it is tag.
   */
  final int play(int pos, int tag, int seId, float leftVolume, float rightVolume, int loop)
  {
    int result = -1;
    if (SoundCache.slots[pos].playingCount > 0)
    {
      int last = SoundCache.slots[pos].lastChannel;
      // The check applies only when the slot's last voice is a one-shot. Example: durationMs 1000
      // and remainingMs 900 give an elapsed time of 100, so with minIntervalMs 150 the call is
      // rejected.
      if ((last >= 0) && (channels[last].loop == 0))
      {
        int elapsed = SoundCache.slots[pos].durationMs - channels[last].remainingMs;
        if (elapsed < SoundCache.slots[pos].minIntervalMs)
        {
          String message = "rejected! too short interval! " + elapsed + "(ms)";
          RuntimeState.trace();
          return result;
        }
      }
    }
    int slotnum=-1;
 	attach_voicechanel:
    {
	    // The first free channel wins, and the labelled break skips the takeover loop below.
	    for (int i = 0; i < GameConstants.voiceLimit; i++) {
	    	if (channels[i].state == 0) {
	        slotnum = i;
	        break attach_voicechanel;
	      }
	    }
      // no free channel: take the one with the least remaining time
      int shortest = GameConstants.timeoutMs * 2;
      slotnum = -1;
      // The strict < keeps the lowest index on ties. slotnum stays -1 only if every channel has at
      // least twice timeoutMs remaining, and then play returns -1.
      for (int i = 0; i < GameConstants.voiceLimit; i++) {
        if (channels[i].remainingMs < shortest)
        {
          shortest = channels[i].remainingMs;
          slotnum = i;
        }
      }
    }
    if (slotnum >= 0)
    {
      // A voice that is taken over is stopped first, so the cache counts for its old sound drop
      // before the channel is reused.
      if (channels[slotnum].state != 0)
      {
        stopChannel(slotnum);
        channels[slotnum].streamId = 0;
        channels[slotnum].remainingMs = 0;
      }
      int soundId = SoundCache.slots[pos].soundId;
      int durationMs = SoundCache.slots[pos].durationMs;
      int streamid;
      // In SoundPool.play a loop value of -1 repeats forever and 0 plays once; priority is 0 and
      // rate 1.0.
      if (loop != 0) {
    	  streamid = soundPool.play(soundId, leftVolume, rightVolume, 0, -1, 1.0F);
      }
      else {
    	  streamid = soundPool.play(soundId, leftVolume, rightVolume, 0, 0, 1.0F);
      }
      // SoundPool returns 0 when the stream did not start, and then the channel stays free.
      if(streamid!=0)
      {
    	  channels[slotnum].state = 1;
    	  channels[slotnum].seId = seId;
    	  channels[slotnum].streamId = streamid;
    	  channels[slotnum].loop = loop;
    	  channels[slotnum].tag = tag;
    	  channels[slotnum].leftVolume = leftVolume;
    	  channels[slotnum].rightVolume = rightVolume;
    	  channels[slotnum].volume = 1.0F;
    	  // A durationMs of 0 or less falls back to timeoutMs, so a one-shot whose length is
    	  // unknown still times out in update.
    	  if (durationMs > 0) {
    		  channels[slotnum].remainingMs = durationMs;
    	  }
          else {
    		  channels[slotnum].remainingMs = GameConstants.timeoutMs;
    	  }
    	  channels[slotnum].soundIndex = pos;
    	  SoundCache.slots[pos].playingCount += 1;
    	  SoundCache.slots[pos].lastChannel = slotnum;
    	  activeCount += 1;
      }
    }else {
    	return result;
    }
    
    result = tag;
    
    return result;
  }
  
  /**
   * Advances every channel by elapsed ms and returns the number still active.
   */
  final int update(long elapsed)
  {
    int active = 0;
    for (int i = 0; i < channelCount; i++) {
      if (channels[i].state != 0)
      {
        // Looping and paused channels do not count down, so they end only by a fade or a stop.
        if (channels[i].loop == 0 && channels[i].state != 3)
        {
          // The compound assignment narrows the long elapsed back to int.
          channels[i].remainingMs -= elapsed;
        }
        if (channels[i].remainingMs <= 0)
        {
          stopChannel(i);
        }
        else
        {

          if (channels[i].state == 2)
          {
            channels[i].fadeMs -= elapsed;
            if (channels[i].fadeMs <= 0.0F)
            {
              stopChannel(i);
            }
            else
            {
              // The fade is quadratic: fadeMs 125 of 250 gives fraction 0.5 and gain 0.25, applied
              // to both stored side volumes.
              float fraction = channels[i].fadeMs / 250.0F;
              float gain = fraction * fraction;
              soundPool.setVolume(channels[i].streamId, channels[i].leftVolume * gain, gain * channels[i].rightVolume);
            }
          }
          // Fading channels still count as active until their fade or their time runs out.
          active++;
        }
      }
    }
    activeCount = active;
    return active;
  }
  
  final void fadeOutAll()
  {
    for (int i = 0; i < channelCount; i++) {
      if (channels[i].state == 1)
      {
        channels[i].state = 2;
        channels[i].fadeMs = 250.0F;
      }
    }
  }
  
  /**
   * Only the first channel in use with a matching tag is faded.
   */
  final void fadeOut(int tag)
  {
    int j;
    for (j = 0;; j++)
    {
      if (j < channelCount)
      {
        if (channels[j].tag == tag && channels[j].state != 0) {
          break;
        }
      }
      else
      {
        j = -1;
        break;
      }
    }
    // The matched channel becomes fading whatever its state was; a channel that is already fading
    // restarts its 250 ms.
    if (j >= 0)
    {
      channels[j].state = 2;
      channels[j].fadeMs = 250.0F;
    }
  }
  
  final void pause(int tag)
  {
    int i;
    for (i = 0;; i++)
    {
      if (i < channelCount)
      {
        if (channels[i].tag == tag && channels[i].state != 0) {
          break;
        }
      }
      else
      {
        i = -1;
        break;
      }
    }
    if ((i >= 0) && (channels[i].state == 1))
    {
      soundPool.pause(channels[i].streamId);
      channels[i].state = 3;
    }
  }
  
  final void resume(int tag)
  {
    int j;
    for (j = 0;; j++)
    {
      if (j < channelCount)
      {
        if (channels[j].tag == tag && channels[j].state != 0) {
          break;
        }
      }
      else
      {
        j = -1;
        break;
      }
    }
    if ((j >= 0) && (channels[j].state == 3))
    {
      soundPool.resume(channels[j].streamId);
      channels[j].state = 1;
    }
  }
  
  final void pauseAll()
  {
    for (int i = 0; i < channelCount; i++) {
      if (channels[i].state == 1)
      {
        soundPool.pause(channels[i].streamId);
        channels[i].state = 3;
      }
    }
  }
  
  /**
   * Only the first channel in use with a matching tag is checked.
   */
  final boolean isPlaying(int tag)
  {
    boolean isplaying = false;

    for (int ausa=0;ausa<channelCount;ausa++) {
    	if(channels[ausa].tag == tag && channels[ausa].state != 0) {
    		// A fading or paused first match returns false.
    		if(channels[ausa].state == 1) {
    			isplaying = true;
    			break;
    		}
    		break;
    	}
    }
    
    return isplaying;
  }
  
  final void resumeAll()
  {
    for (int i = 0; i < channelCount; i++) {
      if (channels[i].state == 3)
      {
        soundPool.resume(channels[i].streamId);
        channels[i].state = 1;
      }
    }
  }
  
  final void suspendAll()
  {
    if (suspended == 0)  
    {
      suspended = 1;
      for (int i = 0; i < channelCount; i++) {
        if ((channels[i].state != 0) && (channels[i].state != 3)) {
          soundPool.pause(channels[i].streamId);
        }
      }
    }
  }
  
  final void restoreAll()
  {
    if (suspended == 1)  
    {
      suspended = 0;
      for (int i = 0; i < channelCount; i++) {
        if ((channels[i].state != 0) && (channels[i].state != 3)) {
          soundPool.resume(channels[i].streamId);
        }
      }
    }
  }
}
