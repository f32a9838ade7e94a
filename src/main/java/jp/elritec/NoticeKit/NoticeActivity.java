/*
 * Builds and shows a full-screen dialog that loads a notice page into a WebView, with a close
 * button and a banner ad, configured from a Bundle of arguments. show inflates the layout and
 * stores it in view for BackKeyListener. It then picks an ad size from the screen size and
 * density, and wires NoticeWebViewClient, CloseClickListener and BackKeyListener to the same
 * dialog and callback before loading the URL. Each path that closes the dialog reports an int
 * under return_value through callback.
 */
package jp.elritec.NoticeKit;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.net.MalformedURLException;
import java.net.URL;

import jp.elritec.NoticeKit.ResourceIds.LayoutIds;
import jp.elritec.NoticeKit.ResourceIds.ViewIds;

public class NoticeActivity {


    final Activity activity;
    private final Bundle args;
    final ResultCallback callback;

    /**
     * Null until show runs; BackKeyListener reads it to find the close button.
     */
    View view;

    public NoticeActivity(Activity activity,
                          Bundle args, final ResultCallback callback){
        this.activity = activity;
        this.args = args;
        this.callback = callback;

    }

    public final void show(){



        LayoutInflater inflater = LayoutInflater.from(activity);
        final View noticeDialogView = inflater.inflate(LayoutIds.layoutId, null);

        WebView webView = (WebView) noticeDialogView.findViewById(ViewIds.webViewId);

        view = noticeDialogView;

        // The recognized keys are URL, adMobID, adLantisID, hideCloseButton (default false),
        // showAd (default true), and closeButton, an image resource id read below.
        String noticeURLstr = args.getString("URL");
        String adMobID = args.getString("adMobID");
        String adLantisID = args.getString("adLantisID");
        boolean hideCloseButton = args.getBoolean("hideCloseButton", false);
        boolean showAd = args.getBoolean("showAd", true);

        URL url = null;
        try {
            url = new URL(noticeURLstr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed URL leaves host null, and NoticeWebViewClient then treats every navigated
        // link as off-host, because equalsIgnoreCase(null) is false.
        final String host = url != null ? url.getHost() : null;



        final ImageButton closeButton = (ImageButton) noticeDialogView.findViewById(ViewIds.closeButtonId);
        closeButton.setMaxWidth(24);
        closeButton.setMaxHeight(24);

        closeButton.setImageResource(
                args.getInt("closeButton", -1));

        // When the button is hidden, NoticeWebViewClient still reveals it if a page fails to load.
        if(!hideCloseButton){
            closeButton.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.INVISIBLE);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.clearCache(true);

        final Dialog dialog = new Dialog(activity);

        FrameLayout adContinerFrameLayout = (FrameLayout)
                noticeDialogView.findViewById(ViewIds.adContainerId);

        // adSize ends as 0 or 1 and is doubled when passed on, so AdSetView receives 0 (BANNER) or
        // 2 (IAB_LEADERBOARD). For example, an xlarge screen at DENSITY_HIGH gives 1, hence a
        // leaderboard, while a normal-size screen at DENSITY_XHIGH gives 0, hence a standard
        // banner.
        int adSize = 0;
        boolean isXlargeScreen =

                (activity.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isXlargeScreen){
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi==DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi==DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi==DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi==DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi==DisplayMetrics.DENSITY_XHIGH){
                adSize=1;
            }else{
                adSize=0;
            }
        }else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi==DisplayMetrics.DENSITY_TV){
                adSize=1;
            }else{
                adSize=0;
            }
        }

        AdSetView adSetView = new AdSetView(
                activity,
                adMobID,
                adLantisID,
                adSize*2
        );
        // The ad is added to the frame before setPosition(1) re-centers it at the bottom. It is
        // requested whether or not showAd is set; showAd only decides visibility.
        adSetView.addTo(adContinerFrameLayout);
        adSetView.setPosition(1);

        adSetView.requestAd();

        if(showAd) {
            adSetView.show();
        }


        // All three listeners share this dialog and this object's callback, so the result is
        // reported by whichever of them closes the dialog.
        webView.setWebViewClient(new NoticeWebViewClient(NoticeActivity.this, hideCloseButton, closeButton, host, dialog));

        closeButton.setOnClickListener(new CloseClickListener(NoticeActivity.this, dialog));


        dialog.setOnKeyListener(new BackKeyListener(NoticeActivity.this));

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(noticeURLstr);
        // The dialog gets a transparent background and no title, and its window is stretched to
        // fill the screen. requestWindowFeature must come before setContentView, or Android
        // throws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(noticeDialogView);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.show();


    }
}
