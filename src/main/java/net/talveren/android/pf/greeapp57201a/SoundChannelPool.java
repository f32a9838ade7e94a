package net.talveren.android.pf.greeapp57201a;

/**
 * Channel state: 0 free, 1 playing, 2 fading out, 3 paused.
 */
final class SoundChannelPool extends SoundPoolHolder
{
  int capacity;
  
  int channelCount;
  
  SoundChannel[] channels;
  int activeCount;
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
   * The slot's playingCount never goes below zero. When it reaches zero, lastChannel is reset to
   * -1.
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
   * Returns the tag, or -1 if the sound is rejected or no channel is found.
   */
  final int play(int pos, int paramInt2, int paramInt3, float paramFloat1, float paramFloat2, int paramInt4)
  {
    int additionalmessageid = -1;
    int k = SoundCache.slots[pos].playingCount;
    if (k > 0)
    {
      int m = SoundCache.slots[pos].lastChannel;
      if ((m >= 0) && (channels[m].loop == 0))
      {
        // Elapsed time since the last non-looping start of this sound; a restart sooner than
        // minIntervalMs is refused.
        int n = SoundCache.slots[pos].durationMs - channels[m].remainingMs;
        if (n < SoundCache.slots[pos].minIntervalMs)
        {
          String message = "rejected! too short interval! " + n + "(ms)";
          RuntimeState.trace();
          return additionalmessageid;
        }
      }
    }
    int slotnum=-1;
 	attach_voicechanel:
    {
	    // Only the first voiceLimit channels are used for playback.
	    for (int i = 0; i < GameConstants.voiceLimit; i++) {
	    	if (channels[i].state == 0) {
	        slotnum = i;
	        break attach_voicechanel;
	      }
	    }
      // no free channel: take the one with the least remaining time
      k = GameConstants.timeoutMs * 2;
      slotnum = -1;
      for (int i = 0; i < GameConstants.voiceLimit; i++) {
        if (channels[i].remainingMs < k)
        {
          k = channels[i].remainingMs;
          slotnum = i;
        }
      }
    }
    if (slotnum >= 0)
    {
      if (channels[slotnum].state != 0)
      {
        stopChannel(slotnum);
        channels[slotnum].streamId = 0;
        channels[slotnum].remainingMs = 0;
      }
      int n = SoundCache.slots[pos].soundId;
      int i = SoundCache.slots[pos].durationMs;
      int streamid;
      if (paramInt4 != 0) {
    	  // A loop count of -1 makes the pool repeat the sound until it is stopped.
    	  streamid = soundPool.play(n, paramFloat1, paramFloat2, 0, -1, 1.0F);
      }
      else {
    	  streamid = soundPool.play(n, paramFloat1, paramFloat2, 0, 0, 1.0F);
      }
      if(streamid!=0)
      {
    	  channels[slotnum].state = 1;
    	  channels[slotnum].priority = paramInt3;
    	  channels[slotnum].streamId = streamid;
    	  channels[slotnum].loop = paramInt4;
    	  channels[slotnum].tag = paramInt2;
    	  channels[slotnum].leftVolume = paramFloat1;
    	  channels[slotnum].rightVolume = paramFloat2;
    	  channels[slotnum].volume = 1.0F;
    	  // A sound with no known duration stops after timeoutMs.
    	  if (i > 0) {
    		  channels[slotnum].remainingMs = i;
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
    	return additionalmessageid;
    }
    
    additionalmessageid = paramInt2;
    
    return additionalmessageid;
  }
  
  /**
   * Advances every channel by paramLong ms and returns the number still active.
   */
  final int update(long paramLong)
  {
    int j = 0;
    for (int i = 0; i < channelCount; i++) {
      if (channels[i].state != 0)
      {
        // Looping and paused channels do not count down, so they end only by a fade or a stop.
        if (channels[i].loop == 0 && channels[i].state != 3)
        {
          SoundChannel localsoundcannel = channels[i];
          localsoundcannel.remainingMs -= paramLong;
        }
        if (channels[i].remainingMs <= 0)
        {
          stopChannel(i);
        }
        else
        {

          if (channels[i].state == 2)
          {
            channels[i].fadeMs -= (float)paramLong;
            if (channels[i].fadeMs <= 0.0F)
            {
              stopChannel(i);
            }
            else
            {
              // The fade is quadratic; with 125 ms left the volume is (0.5)^2 = 0.25.
              float f1 = channels[i].fadeMs / 250.0F;
              float f2 = f1 * f1;
              soundPool.setVolume(channels[i].streamId, channels[i].leftVolume * f2, f2 * channels[i].rightVolume);
            }
          }
          j++;
        }
      }
    }
    activeCount = j;
    return j;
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
  final void fadeOut(int paramInt)
  {
    int j;
    for (j = 0;; j++)
    {
      if (j < channelCount)
      {
        if (channels[j].tag == paramInt && channels[j].state != 0) {
          break;
        }
      }
      else
      {
        j = -1;
        break;
      }
    }
    if (j >= 0)
    {
      channels[j].state = 2;
      channels[j].fadeMs = 250.0F;
    }
  }
  
  final void pause(int paramInt)
  {
    int i;
    for (i = 0;; i++)
    {
      if (i < channelCount)
      {
        if (channels[i].tag == paramInt && channels[i].state != 0) {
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
  
  final void resume(int paramInt)
  {
    int j;
    for (j = 0;; j++)
    {
      if (j < channelCount)
      {
        if (channels[j].tag == paramInt && channels[j].state != 0) {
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
  final boolean isPlaying(int paramInt)
  {
    boolean isplaying = false;

    for (int ausa=0;ausa<channelCount;ausa++) {
    	if(channels[ausa].tag == paramInt && channels[ausa].state != 0) {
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
  
  /**
   * Pauses playing and fading streams but keeps their state, so restoreAll resumes them and leaves
   * user-paused ones paused. Repeated calls do nothing.
   */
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
