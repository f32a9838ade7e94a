/*
 * Extends GameHost with start and active gating and a frame-time driver. start calls init with the
 * same file for both engines and sets started. setActive always records the requested state but
 * forwards it to GameHost only after start. updateTiming is meant to be called repeatedly and
 * advances both engines by the elapsed milliseconds.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;

final class TimedAudioHost extends GameHost {
    
    private boolean active = false;
    private boolean started = false;
    private long lastMillis = 0;

    TimedAudioHost() {
        active = false;
    }

    public final void updateTiming() {
        if (started) {
            long cur_millis = System.currentTimeMillis();
            long delta = cur_millis - lastMillis;
            // Updates only when more than 7 ms have passed; a shorter call leaves lastMillis
            // unchanged, so the time carries over to the next call. Right after start, lastMillis
            // is -1, so delta is huge and is clamped, e.g. 3000 becomes 1000.
            if (delta > 7) {
                if (delta > 1000) delta = 1000; // clamp to one second

                if (delta == -1) {
                    long now = System.currentTimeMillis();
                    if (lastTickMillis < 0)
                        delta = 0;
                    else
                        delta = now - lastTickMillis;
                    lastTickMillis = now;
                }

                if (delta > 0) {
                    // The counts returned by both engines are stored in the GameHost fields.
                    activeEffects = seManager.channelPool.update(delta);
                    fadingChannels = audioEngine.updateAll(delta);
                }

                lastMillis = cur_millis;
            }
        }
    }

    public final void start(Activity a) {
        init(a, "snd.bin", "snd.bin");
        lastMillis = -1;
        started = true;
    }

    @Override
    public final void setActive(boolean active) {
        // Acts only on a real change of the requested state; before start, only the flag changes.
        if (active) {
            if (!this.active) {
                RuntimeState.trace();

                this.active = true;
                if (started) {
                    super.setActive(true);
                }
            }
        } else {
            if (this.active) {
                RuntimeState.trace();
                
                this.active = false;
                if (started) {
                    super.setActive(false);
                }
            }
        }
    }
}
