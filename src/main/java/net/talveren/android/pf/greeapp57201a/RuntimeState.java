/*
 * Static holders for the main activity and two default ints, plus trace(), which does nothing.
 */
package net.talveren.android.pf.greeapp57201a;

final class RuntimeState
{
    public static Main mainActivity;
    public static int defaultLimit = 200;
    public static int defaultBase = 100;

    public static void trace() {
    }

}
