// Stand-in for the Adlantis SDK's banner view (jp.Adlantis.Android.AdlantisView): there is no ad network, so
// the view stays empty.
package jp.Adlantis.Android;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdlantisView extends RelativeLayout {

    public AdlantisView(Activity activity) {
        super(activity);
    }

    /** Sets the publisher id; no ad network answers here, so the banner stays empty. */
    public void setPublisherID(String publisherId) {
    }
}
