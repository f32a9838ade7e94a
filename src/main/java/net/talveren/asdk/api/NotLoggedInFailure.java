/*
 * Runnable that reports a not-logged-in failure to an achievement change listener, with code 0 and
 * null headers; the achievement field is not read.
 */
package net.talveren.asdk.api;

final class NotLoggedInFailure implements Runnable {
    final Achievement achievement;
    final Achievement.AchievementChangeListener listener;

    NotLoggedInFailure(Achievement achievement, Achievement.AchievementChangeListener listener) {
        this.achievement = achievement;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onFailure(0, null, "User is not logged in");
    }
}
