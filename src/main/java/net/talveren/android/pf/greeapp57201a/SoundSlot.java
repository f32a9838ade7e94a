/*
 * Bookkeeping for one SoundCache slot: the game and pool ids and the playback limits.
 */
package net.talveren.android.pf.greeapp57201a;

final class SoundSlot {

    int state;
    int id;
    int soundId;
    int durationMs;
    int minIntervalMs;
    int maxPlayCount;
    int playingCount;
    int lastChannel;

}
