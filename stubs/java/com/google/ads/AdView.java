// Stand-in for the legacy AdMob SDK's banner view (com.google.ads.AdView): there is no ad network, so the view
// keeps the banner's size and stays empty.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    /** No ad network answers here; the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
