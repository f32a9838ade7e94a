/*
 * A FrameLayout that forwards configuration changes to one optional listener after the normal view
 * handling. The layout itself does nothing else with the change.
 */
package net.talveren.asdk.core.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConfigChangeListeningLayout extends FrameLayout {
    private OnConfigurationChangedListener mOnChangedListener;

    public interface OnConfigurationChangedListener {
        void onChanged(Configuration config);
    }

    public ConfigChangeListeningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Add listener when configuration is changed.
     *
     * @param listener OnConfigurationChangedListener object
     */
    public void addOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        // Only one listener is held, so each call replaces the previous one, and passing null
        // stops notifications.
        mOnChangedListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (mOnChangedListener != null) {
            mOnChangedListener.onChanged(config);
        }
    }
}
