/*
 * Task that closes the modal screen with RESULT_OK. It returns the page's params twice: whole, as
 * a JSON string under "params", and as one string extra per key.
 */
package net.talveren.asdk.core.dashboard;

import android.app.Activity;
import android.content.Intent;

import java.util.Iterator;

import net.talveren.asdk.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ModalResultRunnable implements Runnable {
    final ModalActivity.JsCommandHandler owner;
    final JSONObject params;

    ModalResultRunnable(ModalActivity.JsCommandHandler owner, JSONObject params) {
        this.owner = owner;
        this.params = params;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent activityResult = new Intent();
        activityResult.putExtra("params", this.params.toString());
        Iterator<String> keys = this.params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                String str = this.params.getString(key);
                // Empty values are dropped, so {"a":"x","b":""} adds only a, while the whole
                // object under "params" still holds b. A non-empty key named "params" replaces
                // that whole-object extra.
                if (str.length() > 0) {
                    activityResult.putExtra(key, str);
                }
            } catch (JSONException je) {
                Logger.printStackTrace("ModalActivity", je);
            }
        }
        this.owner.activity.setResult(Activity.RESULT_OK, activityResult);
        this.owner.activity.finish();
    }
}
