/*
 * Steers navigation inside the notice WebView and controls when the close button is visible. Links
 * on the notice page's own host load in place. Links elsewhere are handed to other apps by intent,
 * except the applink scheme, which closes the dialog and reports a number to the owner's callback.
 * The close button is re-shown after each finished page unless hiding was requested, and it is
 * always shown on a load error.
 */
package jp.elritec.NoticeKit;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

final class NoticeWebViewClient extends WebViewClient{
    final NoticeActivity owner;
    final boolean hideClose;
    final ImageButton closeButton;
    final String host;
    final Dialog dialog;

    NoticeWebViewClient(NoticeActivity owner, boolean hideClose, ImageButton closeImmediateyButton, String boardHost, Dialog dialog){
        this.owner = owner;
        this.hideClose = hideClose;
        this.closeButton = closeImmediateyButton;
        this.host = boardHost;
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // With hideClose false, NoticeActivity.show already made the button visible; this keeps it
        // visible after every page load.
        if(!hideClose){
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The button is shown even when hideClose is true, which also lets BackKeyListener close
        // the dialog on Back.
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {


        // A link with no host, such as mailto:x@y, or with a host that differs from the notice
        // host in more than letter case, counts as off-host.
        String linkHost = Uri.parse(url).getHost();

        String scheme = Uri.parse(url).getScheme();

        // pages on the notice host stay in the WebView, everything else is handed off
        if (linkHost == null || !linkHost.equalsIgnoreCase(host)) {
            if (scheme != null) {
                if (scheme.equalsIgnoreCase("applink")) {
                    int result = 0;
                    try {
                        String[] str = url.split("://")[1].split("=");
                        if (str[0].matches("id")){
                            result = Integer.parseInt(str[1]);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("return_value", result);
                    if(owner.callback!=null){
                        owner.callback.onResult(bundle);
                    }
                    dialog.dismiss();
                    return true;
                }else if (scheme.equalsIgnoreCase("market")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    int flags= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    intent.addFlags(flags);
                    owner.activity.startActivity(intent);
                    return false;
                }else if (scheme.equalsIgnoreCase("mailto")) {
                    // ACTION_SENDTO with the mailto URI opens a mail composer addressed from the
                    // link.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    int flags= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    intent.addFlags(flags);
                    owner.activity.startActivity(intent);
                    return true;
                }
            }
            // Any other off-host link, such as an http link to another domain, is sent to an
            // external app with ACTION_VIEW and is not loaded by the WebView.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            int flags= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            intent.addFlags(flags);
            owner.activity.startActivity(intent);
            return true;
        }

        // Links on the same host return false, so the WebView loads them itself.
        return false;
    }
}
