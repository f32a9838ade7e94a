/*
 * Owns the stream engine and the effect player, and pauses or resumes both together. init must run
 * first: it creates both, loads their sources and binds them to CommandDispatcher. setActive moves
 * playState between 1 (playing) and 0 (paused) only when the state actually changes, so repeated
 * calls do nothing.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;

public class GameHost {
    
    /**
     * Stays -1 until init; setActive only acts on 0 or 1, so it does nothing before init.
     */
    private int playState = -1;
    private int timeoutMs = 5000;
    private int counter = 0;
    long lastTickMillis;
    int fadingChannels, activeEffects;
    SoundManager audioEngine;
    SoundPlayer seManager;
    Activity activity;

    final void init(Activity activity, String streamFile, String effectFile) {
        // -1 marks that no tick has been recorded yet; TimedAudioHost reads this field.
        lastTickMillis = -1;
        playState = 1;
        audioEngine = new SoundManager();
        seManager = new SoundPlayer();
        this.activity = activity;

        audioEngine.setSource(activity, streamFile);
        seManager.open(activity, effectFile);
        CommandDispatcher.bindEngines(audioEngine, seManager);
    }

    public void setActive(boolean state)
    {
        if (state) {
            if (playState == 0) {
                playState = 1;
                audioEngine.resumeAllPlayers();
                seManager.channelPool.restoreAll();
            }
        } else {
            if (playState == 1) {
                playState = 0;
                audioEngine.pauseAllPlayers();
                seManager.channelPool.suspendAll();
            }
        }
     }
}
