/*
 * Toggles the login state from one button. A usable session is logged out and a toast confirms it.
 * Otherwise, when a network is up, a fresh client holding only the consumer credentials replaces
 * the shared one. RequestAuthTask then starts the browser-based OAuth flow, which AccessTokenTask
 * later completes.
 */
package jp.elritec.twitter;

import android.view.View;
import android.widget.Toast;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

final class LoginButtonListener implements View.OnClickListener {

    final TwitterActivity activity;

    LoginButtonListener(final TwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isStatusAvailable(activity.loginStatus)) {
            activity.logout();
            Toast.makeText(activity, activity.getString(R.string.logoutMessage), Toast.LENGTH_SHORT).show();
        } else {
            // Without a connection, a click while logged out does nothing.
            if (activity.isNetworkAvailable()) {
                final ConfigurationBuilder confbuilder = new ConfigurationBuilder();
                confbuilder.setOAuthConsumerKey(activity.consumerKey);
                confbuilder.setOAuthConsumerSecret(activity.consumerSecret);
                // The new client starts with no user token; AccessTokenTask obtains one after the
                // browser step.
                confbuilder.setOAuthAccessToken(null);
                confbuilder.setOAuthAccessTokenSecret(null);

                activity.twitter = new TwitterFactory(confbuilder.build()).getInstance();
                activity.new RequestAuthTask().execute();
            }
        }
    }
}
