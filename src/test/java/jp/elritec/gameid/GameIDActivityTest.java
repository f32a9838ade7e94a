/*
 * Robolectric tests of GameIDActivity. Each test opens the screen with a type, which sets the
 * accepted ID length, and a responder value, then acts on the screen. assertResult checks the
 * finished screen's result intent. Every path, including cancel and back, finishes with RESULT_OK;
 * a cancel is told apart only by the result extra being -1, and the type and responder extras are
 * echoed back unchanged.
 */
package jp.elritec.gameid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameIDActivityTest {

    /** Opens the dialog as AndroidUty.GameIDOpen does. */
    private static GameIDActivity open(int mode, int responder) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(RuntimeEnvironment.getApplication(), GameIDActivity.class);
        // Type 0 gives an 8-character upper-cased ID, and type 1 a 16-character ID kept as
        // entered, as the first test shows.
        intent.putExtra("type", mode);
        intent.putExtra("responder", responder);
        return Robolectric.buildActivity(GameIDActivity.class, intent).setup().get();
    }

    private static void assertResult(Activity activity, String gameId, int result, int type, int responder) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals("GameIDActivity", data.getStringExtra("class"));
        assertEquals(gameId, data.getStringExtra("gameid"));
        // The default of 0 is never expected, so the check fails if the result extra is missing.
        assertEquals(result, data.getIntExtra("result", 0));
        // The defaults of -9 are values no test passes, so a missing extra fails here instead of
        // matching 0.
        assertEquals(type, data.getIntExtra("type", -9));
        assertEquals(responder, data.getIntExtra("responder", -9));
    }

    @Test
    public void returnsTheEnteredIdCutToTheLengthOfItsType() {
        GameIDActivity shortId = open(0, 3);
        EditText input = shortId.findViewById(R.id.idInput);
        input.setText("abcd1234xyz");
        // Pressing the keyboard's done action before tapping the entry button must not finish the
        // screen or change what is submitted.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shortId.findViewById(R.id.entryGameID).performClick();
        // "abcd1234xyz" with type 0 is cut to its first 8 characters, "abcd1234", and upper-cased
        // to "ABCD1234".
        assertResult(shortId, "ABCD1234", 1, 0, 3);

        GameIDActivity longId = open(1, 7);
        input = longId.findViewById(R.id.idInput);
        input.setText("abcd1234abcd1234abcd");
        longId.findViewById(R.id.entryGameID).performClick();
        // Twenty characters with type 1 are cut to the first 16, with their case kept.
        assertResult(longId, "abcd1234abcd1234", 1, 1, 7);
    }

    @Test
    public void anEmptyIdIsReturnedAsEnteredWhileCancelAndBackReturnMinusOne() {
        GameIDActivity empty = open(0, 1);
        empty.findViewById(R.id.entryGameID).performClick();
        // An empty field is still submitted, with result 1 and an empty ID.
        assertResult(empty, "", 1, 0, 1);

        GameIDActivity cancelled = open(1, 2);
        ((EditText) cancelled.findViewById(R.id.idInput)).setText("ABC");
        cancelled.findViewById(R.id.cancelGameID).performClick();
        // Cancel ignores the text that was typed, returning an empty ID and -1.
        assertResult(cancelled, "", -1, 1, 2);

        GameIDActivity back = open(0, 4);
        // Both key-down and key-up are sent; after them the screen has finished with -1, as a
        // cancel does.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertResult(back, "", -1, 0, 4);
    }
}
