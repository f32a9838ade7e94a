// Stand-in for the legacy AdMob SDK's banner sizes (com.google.ads.AdSize), with the sizes the game uses.
package com.google.ads;

public final class AdSize {
    /** Phone banner. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Tablet banner. */
    public static final AdSize IAB_BANNER = new AdSize(468, 60);
    /** Large-screen banner. */
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
