/*
 * Hosts a tweet composer that signs in to Twitter through twitter4j, shows the signed-in user and
 * posts a message supplied by the caller. Login state lives in the "twitterSetting" preferences
 * (token, secret and a "status" of "available") and in the shared twitter field, which the
 * listener classes and inner AsyncTasks read and replace. Login runs RequestAuthTask, then the
 * TwitterLogin activity, then AccessTokenTask via onActivityResult. On leaving, the caller gets
 * "loggedin", "posted" and "class" extras.
 */
package jp.elritec.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterActivity extends Activity implements OnEditorActionListener {

    /**
     * Set to this in onCreate; the inner tasks use it as their context and to reach the fields.
     */
    private TwitterActivity activity;

    /**
     * Shared client: restored from saved tokens, or replaced with a consumer-only one when a login
     * starts.
     */
    Twitter twitter = null;

    /**
     * Request token from RequestAuthTask, kept so AccessTokenTask can exchange it together with
     * the verifier.
     */
    private RequestToken requestToken = null;

    /**
     * Whether the session was usable when onCreate ran; together with the current status it
     * decides the "loggedin" result.
     */
    boolean wasLoggedIn = false;

    boolean loggedIn = false;

    /**
     * Set once any post succeeds during this visit and returned as the "posted" extra.
     */
    boolean posted = false;

    String consumerKey;
    String consumerSecret;
    /**
     * Copy of the saved "status": "" when none is stored, "available" after AccessTokenTask saves
     * a token, null after logout.
     */
    String loginStatus;

    final boolean isStatusAvailable(final String status) {
        // Needs both the saved "available" status and a live connection, so going offline makes
        // the session count as logged out for the buttons and the result extras.
        return status != null && status.equals("available") && isNetworkAvailable();
    }

    final void restoreSession() {
        // Runs only when no client exists, so a client built for a login in progress is never
        // replaced here.
        if (this.twitter == null && isStatusAvailable(this.loginStatus)) {
            final SharedPreferences preferences = getSharedPreferences("twitterSetting", Context.MODE_PRIVATE);
            final String savedToken = preferences.getString("oauth_token", "");
            final String savedSecretToken = preferences.getString("oauth_token_secret", "");
            final ConfigurationBuilder confbuilder = new ConfigurationBuilder();
            confbuilder.setOAuthAccessToken(savedToken).setOAuthAccessTokenSecret(savedSecretToken)
                    .setOAuthConsumerKey(this.consumerKey).setOAuthConsumerSecret(this.consumerSecret);
            this.twitter = new TwitterFactory(confbuilder.build()).getInstance();
        }
    }

    private void updateViews() {
        // Enables posting and editing only for a usable session and switches the login button
        // between login and logout labels.
        final boolean available = isStatusAvailable(this.loginStatus);
        final Button postButton = (Button) findViewById(R.id.postButton);
        postButton.setEnabled(available);
        postButton.setText(R.string.postLabel);

        final Button loginButton = (Button) findViewById(R.id.loginButton);
        if (available) {
            loginButton.setText(R.string.logoutLabel);
        } else {
            loginButton.setText(R.string.loginLabel);
        }
        final TextView messageField = (TextView) findViewById(R.id.messageField);
        messageField.setEnabled(available);

        // A usable session loads the user's name and icon in the background; otherwise both views
        // are cleared.
        if (available) {
            new LoadUserTask().execute();
        } else {
            ((TextView) findViewById(R.id.userName)).setText("");
            ((ImageView) findViewById(R.id.userIcon)).setImageBitmap(null);

        }
    }

    final boolean isNetworkAvailable() {
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public final void logout() {
        final SharedPreferences sharedPreferences = getSharedPreferences("twitterSetting", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("oauth_token");
        editor.remove("oauth_token_secret");
        editor.remove("status");
        // commit writes synchronously, so the cleared keys are stored before the views refresh.
        editor.commit();
        // Null fails isStatusAvailable, so updateViews disables posting.
        this.loginStatus = null;
        updateViews();
    }

    public final boolean isLoggedIn() {
        return isStatusAvailable(this.loginStatus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key sets the same result as the close button before the default handling ends
        // the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final Intent intent = getIntent();
            this.loggedIn = !this.wasLoggedIn && isStatusAvailable(this.loginStatus);
            intent.putExtra("loggedin", this.loggedIn);
            intent.putExtra("posted", this.posted);
            intent.putExtra("class", TwitterActivity.class.getSimpleName());
            setResult(RESULT_OK, intent);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a RESULT_OK from TwitterLogin continues the login; any other result code leaves the
        // state untouched.
        switch (resultCode) {
        case RESULT_OK:
            super.onActivityResult(requestCode, resultCode, data);
            // The result intent carries the oauth_verifier found by OAuthRedirectClient.
            new AccessTokenTask().execute(data);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.twitterActivity);
        this.activity = this;

        final Button loginButton = (Button) findViewById(R.id.loginButton);
        final Button postButton = (Button) findViewById(R.id.postButton);
        final Button closeButton = (Button) findViewById(R.id.closeButton);

        final TextView counter = (TextView) findViewById(R.id.counter);
        final EditText messageField = (EditText) findViewById(R.id.messageField);
        messageField.setOnEditorActionListener(this);

        final Intent intent = getIntent();
        // The consumer credentials and the initial message come from the caller's intent extras.
        this.consumerKey = intent.getStringExtra("APPKEY");
        this.consumerSecret = intent.getStringExtra("SECRET");
        messageField.setText(intent.getStringExtra("Message"));

        final SharedPreferences sharedPreferences = getSharedPreferences("twitterSetting", Context.MODE_PRIVATE);
        // A missing status reads as "", which is not usable.
        this.loginStatus = sharedPreferences.getString("status", "");
        this.wasLoggedIn = isStatusAvailable(this.loginStatus);
        // Builds the client from saved tokens before updateViews starts LoadUserTask, which uses
        // it.
        if (wasLoggedIn) {
            restoreSession();
        }
        // Remaining characters out of 140; e.g. a 20-character message shows 120.
        counter.setText(String.valueOf(140 - messageField.getText().length()));
        updateViews();

        loginButton.setOnClickListener(new LoginButtonListener(this));
        postButton.setOnClickListener(new PostTweetListener(this));
        closeButton.setOnClickListener(new CloseButtonListener(this));
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event) {
        final TextView messageField = (TextView) findViewById(R.id.messageField);
        final TextView counter = (TextView) findViewById(R.id.counter);
        // Recomputed on each editor action rather than on every keystroke; returning false keeps
        // the action's default handling.
        counter.setText(String.valueOf(140 - messageField.getText().length()));
        return false;
    }

    /**
     * Fetches a request token off the UI thread and opens TwitterLogin with the authorization URL.
     */
    final class RequestAuthTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String authURL = null;
            try {
                // This callback URL is the prefix OAuthRedirectClient watches for.
                requestToken = twitter.getOAuthRequestToken("jp.elritec.twitter://twitter.oauth");
                if (requestToken != null) {
                    authURL = requestToken.getAuthorizationURL();
                }
            } catch (TwitterException e) {
                // On failure authURL stays null, so onPostExecute opens nothing.
                e.printStackTrace();
            }

            // Parameters are appended only to a URL that exists: force_login while the session is
            // not usable, and lang=ja for a Japan or Japanese default locale.
            if (authURL != null) {
                if (!isStatusAvailable(loginStatus)) {
                    authURL += "&force_login=true";
                }

                final Locale locale = Locale.getDefault();
                if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                    authURL += "&lang=ja";
                }
            }
            return authURL;
        }

        @Override
        protected void onPostExecute(final String url) {
            super.onPostExecute(url);
            if (url != null) {
                final Intent intent = new Intent(activity, TwitterLogin.class);
                intent.putExtra("auth_url", url);
                // Request code 0; onActivityResult ignores it and checks only the result code.
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    /**
     * Exchanges the stored request token and the verifier for an access token, saves it with
     * status "available", then refreshes the views.
     */
    private final class AccessTokenTask extends AsyncTask<Intent, Void, Void> {

        @Override
        protected final Void doInBackground(Intent... params) {
            final TwitterActivity activity = TwitterActivity.this.activity;
            final Intent intent = params[0];
            try {
                // Any TwitterException skips the save, so loginStatus is left as it was.
                final AccessToken accessToken = activity.twitter.getOAuthAccessToken(activity.requestToken,
                        intent.getExtras().getString("oauth_verifier"));
                final SharedPreferences sharedPreferences = activity
                        .getSharedPreferences("twitterSetting", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("oauth_token", accessToken.getToken());
                editor.putString("oauth_token_secret", accessToken.getTokenSecret());
                editor.putString("status", "available");
                editor.commit();
                // Re-read from preferences, so it is "available" after the commit above.
                activity.loginStatus = sharedPreferences.getString("status", "");
            } catch (TwitterException e) {
            }
            return null;
        }

        @Override
        protected final void onPostExecute(final Void empty) {

            final TwitterActivity activity = TwitterActivity.this.activity;

            // Runs on the UI thread; with a usable status this also starts LoadUserTask.
            activity.updateViews();

            if (activity.isStatusAvailable(activity.loginStatus)) {
                Toast.makeText(activity, activity.getString(R.string.loggedInMessage), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.notLoggedInMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the signed-in user's name and small profile icon behind a non-cancelable spinner, then
     * shows them.
     */
    private final class LoadUserTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        private Bitmap userIcon;
        private String userName;

        @Override
        protected final Void doInBackground(final Void... params) {
            User user = null;
            try {
                user = twitter.showUser(twitter.getId());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (TwitterException e) {
                e.printStackTrace();
                // logout updates views, so it has to run on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                });
            }

            // userName and userIcon stay null when the lookup or download fails, and onPostExecute
            // passes them to the views as they are.
            if (user != null) {
                this.userName = user.getName();
                try {
                    // The HTTPS mini-size image URL is opened and decoded straight into a Bitmap.
                    final URL url = new URL(user.getMiniProfileImageURLHttps().toString());
                    this.userIcon = BitmapFactory.decodeStream(url.openStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected final void onPostExecute(final Void empty) {
            ((TextView) findViewById(R.id.userName)).setText(this.userName);
            ((ImageView) findViewById(R.id.userIcon)).setImageBitmap(this.userIcon);
            // The dialog from onPreExecute is dismissed only here, after both views are set.
            this.progressDialog.dismiss();
        }

        @Override
        protected final void onPreExecute() {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage("Wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Posts one status in the background and reports success with a toast.
     */
    final class PostStatusTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected final Boolean doInBackground(final String... params) {
            try {
                activity.twitter.updateStatus(params[0]);
                return true;
            } catch (TwitterException e) {
                // A failed update is only printed to the log: no toast, and posted stays as it is.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected final void onPostExecute(final Boolean updated) {
            if (updated) {
                Toast.makeText(activity, activity.getString(R.string.postedMessage), Toast.LENGTH_SHORT).show();
                // Stays true for the rest of the visit, even if later posts fail.
                activity.posted = true;
            }
        }
    }
}
