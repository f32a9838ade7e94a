/*
 * Click handler for the modal web screen that runs a page script function, or closes the screen
 * when no function was given.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class JsCallClickListener implements View.OnClickListener {
    final ModalActivity activity;
    final String method;
    final String script;

    JsCallClickListener(ModalActivity activity, String script, String method) {
        this.activity = activity;
        this.script = script;
        this.method = method;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.prepareAction();
        if (this.script == null || this.method == null) {
            this.activity.finish();
        } else {
            // With script "bar" and method "done", the page runs "bar.done();" after
            // prepareAction.
            this.activity.webView.evaluateJavascript(this.script + "." + this.method + "();");
        }
    }
}
