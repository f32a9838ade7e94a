/*
 * Full-screen dialog without a title, built from the popup layout; subclasses put their view in
 * the content frame with setBody and can hide the dismiss button, which closes the dialog.
 */
package net.talveren.asdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.talveren.asdk.core.ResourceIds;

/**
 * Dialog without a title whose body sits in the popup frame, under a button that dismisses it.
 */
public class PopupDialog extends Dialog {
    private final View mDismissButton;

    public PopupDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView adds content, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId("gree_popup_dialog"));
        // The window is sized after the content is set, so the popup covers the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDismissButton = findViewById(ResourceIds.getViewId("gree_popup_dialog_dismiss_button"));
        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Puts the view into the popup frame, filling it.
     */
    protected void setBody(View body) {
        ViewGroup content = (ViewGroup) findViewById(ResourceIds.getViewId("gree_popup_dialog_content"));
        // Each call adds one more child to the frame; an existing body is not replaced.
        content.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void switchDismissButton(boolean enabled) {
        // GONE also frees the space the button took, which INVISIBLE would keep.
        mDismissButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
