/*
 * Mutable static limits shared by the audio code; voiceLimit starts equal to maxVoices.
 */
package net.talveren.android.pf.greeapp57201a;

final class GameConstants
{
    public static int minVoices = 4;
    public static int maxVoices = 16;
    public static int voiceLimit = maxVoices; //16
    public static int timeoutMs = 10000;
    public static int maxSounds = 255;
}
