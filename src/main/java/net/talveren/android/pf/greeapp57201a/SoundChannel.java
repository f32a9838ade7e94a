/*
 * Per-voice record that SoundChannelPool.play fills in and that its update, fade and pause logic
 * reads.
 */
package net.talveren.android.pf.greeapp57201a;

final class SoundChannel
{
  int state;
  int seId;
  int streamId;
  int remainingMs;
  int loop;
  int tag;
  float leftVolume;
  float rightVolume;
  float volume;
  float fadeMs;
  int soundIndex;
}
