/*
 * Plays clips cut from one packed sound file through a fixed array of MediaPlayer channels, with
 * timed volume fades. setSource loads the PackIndex, and setTrackCount plus setTrackChannel map
 * track numbers to index entries. A channel's play looks up the entry, opens the file and hands
 * the player that entry's byte range. updateAll must be called regularly with the elapsed time to
 * advance fades, and it returns how many channels have a fade mode set. pauseAllPlayers marks the
 * channels it paused so that resumeAllPlayers restarts only those, whereas resumeAll starts every
 * channel.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

final class SoundManager {
	private int trackCount;
	private int[] trackChannels;
	final int channelCount;
	protected Activity activity;
	protected String fileName;
	protected PackIndex index;
	protected Channel[] channels;

	SoundManager() {
		// channelCount is fixed at 1, so every channel index passed to the per-channel methods
		// must be 0.
		this.channelCount = 1;
		this.index = new PackIndex();
		this.initChannels();
	}

	private void initChannels() {
		this.channels = new Channel[this.channelCount];

		for(int i = 0; i < this.channelCount; ++i) {
			this.channels[i] = new Channel();
		}

	}

	final int updateAll(long elapsed) {
		int active = 0;

		for(int i = 0; i < this.channelCount; ++i) {
			if(this.channels[i].update(elapsed)) {
				++active;
			}
		}

		return active;
	}

	final void stopAll() {
		for(int i = 0; i < this.channelCount; ++i) {
			this.channels[i].stop();
		}
	}

	final void setTrackCount(int count) {
		this.trackCount = count;
		// A new array sets every mapping to 0, and play rejects entry 0, so unmapped tracks stay
		// silent.
		this.trackChannels = new int[this.trackCount];
	}

	final void setTrackChannel(int track, int entry) {
		// Only the last three decimal digits are kept, e.g. 2015 maps to entry 15. A negative
		// entry leaves a negative remainder, which play rejects.
		this.trackChannels[track] = entry % 1000;
	}

	final void setChannelFade(int duration, int channel, float left, float right, int mode) {
		this.channels[channel].fadeTo(duration, left, right, mode);
	}

	final void playChannel(int channel, int track, int volume, boolean loop) {
		this.channels[channel].play(track, volume, loop);
	}

	final void setSource(Activity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
		// Loading the index sets its loaded flag to 1, which makes play open the private file
		// instead of the asset.
		this.index.load(this.activity, this.fileName);
	}

	final void pauseAll() {
		for(int i = 0; i < this.channelCount; ++i) {
			this.channels[i].pause();
		}
	}

	final void stopChannel(int channel) {
		this.channels[channel].stop();
	}

	final void setChannelVolume(int channel, int volume) {
		this.channels[channel].setVolume(volume);
	}

	final void resumeAll() {
		for(int i = 0; i < this.channelCount; ++i) {
			this.channels[i].resume();
		}
	}

	final void pauseChannel(int channel) {
		this.channels[channel].pause();
	}

	final void pauseAllPlayers() {
		for(int i = 0; i < this.channelCount; ++i) {
			this.channels[i].pauseIfPlaying();
		}
	}

	final void resumeChannel(int channel) {
		this.channels[channel].resume();
	}

	final void resumeAllPlayers() {
		for(int i = 0; i < this.channelCount; ++i) {
			this.channels[i].resumeIfPaused();
		}
	}

	final class Channel {
		protected int fadeRemaining;
		final int fadeDuration = 250;
		int fadeMode;
		protected MediaPlayer player;
		/**
		 * Only pauseIfPlaying sets this to 1, so resumeIfPaused restarts just the players it
		 * paused.
		 */
		int pausedByUser = 0;
		protected float startLeft;
		protected float startRight;
		protected float targetLeft;
		protected float targetRight;
		protected int fadeTotal;
		protected float volumeLeft;
		protected float volumeRight;

		Channel() {
			this.player = new MediaPlayer();
		}

		final void stop() {
			if(this.player.isPlaying()) {
				this.player.stop();
			}

		}

		// volume is given in thousandths
		final void setVolume(int volume) {
			// The level applies at once and also becomes the fade target, e.g. 500 gives 0.5 on
			// both sides. A fade in progress keeps its start values, so its next step moves from
			// the old start toward this level.
			float level = volume / 1000.0F;
			this.targetLeft = level;
			this.volumeLeft = level;
			this.targetRight = level;
			this.volumeRight = level;
			this.player.setVolume(this.volumeLeft, this.volumeRight);
		}

		final void fadeTo(int duration, float left, float right, int mode) {
			// A channel that isn't playing ignores the request, so a fade cannot be set up before
			// play.
			if(this.player.isPlaying()) {
				this.fadeMode = mode;
				this.fadeTotal = duration;
				this.fadeRemaining = duration;
				this.startLeft = this.volumeLeft;
				this.startRight = this.volumeRight;
				this.targetLeft = left;
				this.targetRight = right;
			}

		}

		final void play(int track, int volume, boolean loop) {
			boolean valid=false;
			int entry;

			entry = SoundManager.this.trackChannels[track];
			if( entry > 0 ) {
				// Valid entries run from 1 to entryCount, matching PackIndex numbering. Anything
				// else returns without touching the player.
				if( entry < SoundManager.this.index.entryCount+1) {
					valid = true;
				}
			}

			if( valid==true ){
			  this.pausedByUser = 0;
			  this.fadeMode = 0;
			  this.fadeTotal = 0;
			  this.fadeRemaining = 0;
			  float level = volume / 1000.0F;
			  this.targetLeft = level;
			  this.volumeLeft = level;
			  this.startLeft = level;
			  this.targetRight = level;
			  this.volumeRight = level;
			  this.startRight = level;
			  // reset returns the player to idle so that setDataSource can be called again on the
			  // reused player.
			  this.player.reset();
			  long offset, size;

			  offset = SoundManager.this.index.getOffset(entry);
			  size = SoundManager.this.index.getSize(entry);

			  try {
			    FileInputStream stream;
				FileDescriptor fd;
				AssetFileDescriptor descriptor;
				// With loaded at 1 the clip is read from the private file. Otherwise the asset
				// descriptor's start offset is added, because an asset's bytes can begin partway
				// into the file the descriptor refers to.
				if(SoundManager.this.index.loaded == 1) {
				  stream = SoundManager.this.activity.openFileInput(SoundManager.this.fileName);
				  fd = stream.getFD();
				  this.player.setDataSource(fd, offset, size);
				  stream.close();
				} else {
				  descriptor = SoundManager.this.activity.getAssets().openFd(SoundManager.this.fileName);
				  this.player.setDataSource(descriptor.getFileDescriptor(), offset + descriptor.getStartOffset(), size);
				  descriptor.close();
				}

			    // prepare blocks until the clip can play. An IOException here or from opening the
			    // file is printed, and the channel stays silent.
			    this.player.prepare();
			    this.player.setLooping(loop);
			    this.player.setVolume(this.startLeft, this.startRight);
			    this.player.start();
			  } catch (IOException e) {
			      e.getMessage();
			      e.printStackTrace();
			  }
			}

		}

		final boolean update(long elapsed) {
			boolean active = false;
			float progress;
			if(this.fadeMode != 0) {
				if(this.player.isPlaying()) {
					// elapsed is subtracted in the same units as duration, so both must come from
					// the same clock unit.
					this.fadeRemaining = (int)(this.fadeRemaining - elapsed);
					if(this.fadeRemaining > 0) {
						// Squaring progress gives an ease-in curve. With fadeTotal 1000 and 500
						// remaining, progress is 0.25, so the volume has moved a quarter of the
						// way to the target.
						progress = 1.0F - (float)this.fadeRemaining / this.fadeTotal;
						progress *= progress;
						this.volumeLeft = this.startLeft + (this.targetLeft - this.startLeft) * progress;
						this.volumeRight = this.startRight + (this.targetRight - this.startRight) * progress;
					} else {
						// Clamping ends the fade exactly on the target. fadeMode stays set, so
						// later calls keep reapplying the target and keep counting the channel as
						// active.
						this.fadeRemaining = 0;
						this.volumeLeft = this.targetLeft;
						this.volumeRight = this.targetRight;
					}

					// fade mode 2 stops the player once it is silent
					if(this.fadeMode == 2 && this.volumeLeft==0.0F && this.volumeRight==0.0F){
						this.player.stop();
						this.fadeMode=0;
					} else {
						this.player.setVolume(this.volumeLeft, this.volumeRight);
					}

				} else {
					// A player that stopped on its own ends the fade, yet this call still reports
					// the channel active once.
					this.fadeMode = 0;
				}
				active = true;
			}

			return active;
		}

		final void pause(){
			if( player.isPlaying() ){
				player.pause();
			}
		}

		final void resume(){
			player.start();
		}

		final void pauseIfPlaying() {
			if(player.isPlaying()) {
				pausedByUser = 1;
				player.pause();
			}
		}

		final void resumeIfPaused() {
			if(pausedByUser==1) {
				pausedByUser = 0;
				player.start();
			}
		}

	}
}
