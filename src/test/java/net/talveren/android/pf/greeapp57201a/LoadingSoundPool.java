package net.talveren.android.pf.greeapp57201a;

import android.media.SoundPool;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** Robolectric leaves SoundPool's native load from a file descriptor at 0 (nothing loaded); this gives each load an id. */
@Implements(SoundPool.class)
public class LoadingSoundPool extends ShadowSoundPool {
    private int loaded;

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        // A zero-length load still gives 0; others get 1, 2, 3 in load order.
        return length > 0 ? ++loaded : 0;
    }
}
