/*
 * Keeps a fixed table of GameConstants.maxSounds slots that maps game sound ids to the ids
 * returned by the inherited soundPool, so each game id is loaded only once. A load returns the
 * existing pool id when the game id is already loaded. Otherwise it claims a free slot and records
 * the playback limits. A pool id of 0 means failure and leaves the slot free. loadedCount counts
 * the slots in state 1, which lets findFreeSlot fail fast when the table is full.
 */
package net.talveren.android.pf.greeapp57201a;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

final class SoundCache extends SoundPoolHolder {

    static int loadedCount;
    static SoundSlot[] slots;

    static {
        loadedCount = 0;
        slots = null;

        loadedCount = 0;
        // Slots are allocated once; state 0 means free and state 1 means loaded.
        slots = new SoundSlot[GameConstants.maxSounds];
        for (int i = 0; i < GameConstants.maxSounds; i++) {
            slots[i] = new SoundSlot();
            slots[i].state = 0;
        }
    }

    /**
     * The offset is relative to the asset's start, so the pool reads from the descriptor's start
     * offset plus offset. For example, an asset starting at 4096 with offset 100 is read from 4196
     * for length bytes. Returns 0 when no slot is free or the load fails.
     */
    static int loadFromAsset(int id, int durationMs, int minIntervalMs, int maxPlayCount, AssetFileDescriptor fd,
            long offset, long length) {

        int index = findSlot(id);
        if (index >= 0) {
            return slots[index].soundId;
        }

        int result = 0;
        index = findFreeSlot();
        if (index >= 0) {
            result = soundPool.load(fd.getFileDescriptor(),
                                    fd.getStartOffset() + offset, length, 1);
            if (result != 0) {
                slots[index].state = 1;
                slots[index].id = id;
                slots[index].soundId = result;
                // A durationMs of 0 falls back to GameConstants.timeoutMs.
                slots[index].durationMs = (durationMs != 0 ? durationMs
                                                        : GameConstants.timeoutMs);
                slots[index].minIntervalMs = minIntervalMs;
                slots[index].maxPlayCount = maxPlayCount;
                slots[index].playingCount = 0;
                slots[index].lastChannel = -1;
                loadedCount++;
            }
        }
        return result;
    }

    /*
     * If the sound is already loaded, this function ignore it.
     */
    static int loadFromFd(int id, int durationMs, int minIntervalMs, int maxPlayCount, FileDescriptor fd,
            long offset, long length) {

        // Works like loadFromAsset, except that the offset is absolute within fd.
        int result = 0;
        int index = findSlot(id);
        if (index >= 0) {
            result = slots[index].soundId;
        } else {
            index = findFreeSlot();
            if (index >= 0) {
                result = soundPool.load(fd, offset, length, 1);
                if (result != 0) {
                    slots[index].state = 1;
                    slots[index].id = id;
                    slots[index].soundId = result;
                    slots[index].durationMs = (durationMs != 0 ? durationMs
                                                            : GameConstants.timeoutMs);
                    slots[index].minIntervalMs = minIntervalMs;
                    slots[index].maxPlayCount = maxPlayCount;
                    slots[index].playingCount = 0;
                    slots[index].lastChannel = -1;
                    loadedCount++;
                }
            }
            // Reached with 0 when no slot was free or the pool rejected the file.
            if (result == 0) {
                RuntimeState.trace();
            }
        }
        return result;
    }

    /**
     * Only loaded slots are unloaded, and each one decrements loadedCount.
     */
    static void unloadAll() {
        for (int i = 0; i < GameConstants.maxSounds; i++) {
            if (slots[i].state == 1) {
                slots[i].state = 0;
                soundPool.unload(slots[i].soundId);
                loadedCount--;
            }
        }
    }

    static void unload(int id) {
        int index = findSlot(id);
        if (index >= 0 && slots[index].state == 1) {
            slots[index].state = 0;
            soundPool.unload(slots[index].soundId);
            loadedCount--;
        }
    }

    /**
     * Linear scan that returns the first loaded slot with this game id, or -1; ids that are
     * unknown or already unloaded give -1.
     */
    static int findSlot(int id) {
        for (int i = 0; i < GameConstants.maxSounds; i++) {
            if (slots[i].state == 1 && slots[i].id == id) {
                return i;
            }
        }
        return -1;
    }

    private static int findFreeSlot() {
        // Skips the scan when every slot is counted as loaded.
        if (loadedCount < GameConstants.maxSounds) {
            for (int i = 0; i < GameConstants.maxSounds; i++) {
                if (slots[i].state == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

}
