/*
 * Posts the message field's text. The field is emptied and the soft keyboard hidden. A client is
 * built from stored tokens if none exists, then PostStatusTask sends the text in the background.
 */
package jp.elritec.twitter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class PostTweetListener implements View.OnClickListener {

    final TwitterActivity activity;

    PostTweetListener(final TwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final TextView messageField = (TextView) activity.findViewById(R.id.messageField);
        final String message = messageField.getText().toString();
        messageField.setText("");
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

        // Creates the client from stored tokens only when it is still null and the saved status is
        // usable.
        activity.restoreSession();
        activity.new PostStatusTask().execute(message);
    }
}
