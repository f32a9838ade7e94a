/*
 * Wraps one banner ad view, chosen by the device locale. A Japan or Japanese locale gets an
 * AdlantisView with the Adlantis publisher ID; any other locale gets an AdMob AdView with the
 * AdMob ID, so exactly one of the two fields is non-null after construction. Placement and
 * visibility methods check both fields and act on whichever exists. The caller constructs it,
 * which leaves the ad hidden and bottom-right, attaches it with addTo, then may reposition it,
 * request an ad and show it, as NoticeActivity does.
 */
package jp.elritec.NoticeKit;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

import jp.Adlantis.Android.AdlantisUtils;
import jp.Adlantis.Android.AdlantisView;

public class AdSetView implements Parcelable{
    private AdView adView = null;
    private AdlantisView adlantisView = null;
    private Context context = null;

    private final boolean active = true;

    public AdSetView(Activity activity,
                     String AdMobID, String AdlantisID, int AdSize){

        this.context = activity;

        // AdSize 1 maps to IAB_BANNER and 2 to IAB_LEADERBOARD; any other value, including 0,
        // keeps BANNER. NoticeActivity only ever passes 0 or 2.
        com.google.ads.AdSize adSize_MobAd = com.google.ads.AdSize.BANNER;
        if (AdSize==1) adSize_MobAd = com.google.ads.AdSize.IAB_BANNER;
        else if(AdSize==2) adSize_MobAd = com.google.ads.AdSize.IAB_LEADERBOARD;

        Locale locale = Locale.getDefault();
        // Locale.JAPAN is ja_JP and Locale.JAPANESE is plain ja, so Japanese paired with another
        // country, such as ja_US, falls to the AdMob branch.
        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
            adView = null;
            this.adlantisView = new AdlantisView(activity);
            adlantisView.setPublisherID(AdlantisID);
        } else {
            adView = new AdView(activity, adSize_MobAd, AdMobID);
        }

        // Position 0 is bottom-right; the view starts hidden, so nothing appears until show is
        // called.
        setPosition(0);     //position = BOTTOM

        hide();
    }


    /**
     * Only the AdMob view is loaded here, so when the Adlantis view is in use this call does
     * nothing.
     */
    public final void requestAd(){
        if(adView!=null){
            adView.loadAd(new AdRequest());
        }
    }

    /**
     * 0 means bottom-right and 1 means bottom-centered; any other value leaves the current gravity
     * unchanged.
     */
    public final void setPosition(int position){
        if(adView != null) {
            if (position == 0) {
                adView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            } else if (position == 1) {
                adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }
        if(adlantisView != null) {
            if (position == 0) {
                adlantisView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            } else if (position == 1) {
                adlantisView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }

    }

    public final void addTo(FrameLayout frameLayout){

        if(adView!=null){
            frameLayout.addView(adView);
        }
        if(adlantisView!=null) {
            // The Adlantis view gets an explicit pixel height from AdlantisUtils and fixed
            // bottom-right layout gravity in the frame, while the AdMob view is added with the
            // frame's default layout params.
            int dp_height = AdlantisUtils.adHeightPixels(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp_height);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            frameLayout.addView(adlantisView, lp);
        }
    }

    public final void show(){

        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
        if (adlantisView != null){
            adlantisView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * INVISIBLE rather than GONE, so the ad keeps its space in the layout while hidden.
     */
    public final void hide(){

        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
        }
        if (adlantisView != null){
            adlantisView.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }




}
