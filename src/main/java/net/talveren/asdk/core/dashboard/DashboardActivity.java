package net.talveren.asdk.core.dashboard;

import android.app.Activity;

/**
 * The dashboard screen. So far only what the posting screens name: the screen their result is
 * addressed to.
 */
public class DashboardActivity extends Activity {
}
