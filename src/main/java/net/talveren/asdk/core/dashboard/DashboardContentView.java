/*
 * Hosts a dashboard page as a sub-navigation bar stacked above a web panel, and routes the web
 * view's traffic through a command interface. initView builds the navigation view, main-thread
 * handler, layout and web panel, and binds the panel's web view to commandInterface; loadDashboard
 * then starts the URL load and stacks the two views. Both the command listener's callbacks and the
 * web client's page events end in dismissProgress. Page start, end and error are recorded in the
 * performance tracker under the id opened in the constructor, and the back key walks navigation
 * history before falling back to the base behaviour.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import net.talveren.asdk.core.ui.CommandInterface;
import net.talveren.asdk.core.ui.CommandInterfaceWebView;
import net.talveren.asdk.core.ui.CommandInterfaceWebViewClient;
import net.talveren.asdk.core.util.ContextProvider;

import org.json.JSONObject;

public class DashboardContentView extends CommandInterfaceView
{
    static final JSONObject emptyParams = new JSONObject();

    private LinearLayout contentLayout = null;
    private SubNaviView naviView;
    private WebPanel webPanel = null;
    /**
     * Created during field initialisation and attached to the web view in initView, so every touch
     * on the page goes through it.
     */
    private OnTouchListener touchListener = new TouchHandler(this);
    /**
     * Bound to the main looper in initView, so commands passed to dispatchCommand run on the UI
     * thread whatever thread posts them.
     */
    private Handler handler;

    /**
     * Wraps the base callbacks so that content ready, failure and page loaded each close the
     * progress display after the base handling has run.
     */
    protected final class LoadListener extends BaseCommandListener
    {
        protected LoadListener()
        {
            super();
        }

        @Override
        public final void onContentsReady(CommandInterface command, JSONObject params)
        {
            super.onContentsReady(command, params);
            dismissProgress();
        }

        @Override
        public final void onFailedWithError(CommandInterface command, JSONObject params)
        {
            super.onFailedWithError(command, params);
            dismissProgress();
        }

        @Override
        public final void onPageLoaded(CommandInterface command, JSONObject params)
        {
            super.onPageLoaded(command, params);
            dismissProgress();
        }
    }

    /**
     * Tracks page loads for the performance log and drives the loading indicator and panel state.
     */
    private final class DashboardWebViewClient extends CommandInterfaceWebViewClient
    {
        public DashboardWebViewClient(Context context)
        {
            super(context);
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            performanceTracker.recordItem(performanceId, "url_load_end");

            // The loading indicator is shown and hidden only for URLs that ContextProvider does
            // not treat as internal, while progress is dismissed for every URL.
            if (!ContextProvider.isInternalUrl(url)) {
                stopLoadingIndicator();
            }
            dismissProgress();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The start time is recorded before the base handler runs, so it also covers the base
            // client's own work.
            performanceTracker.recordItem(performanceId, "url_load_start");
            super.onPageStarted(view, url, favicon);
            if (!ContextProvider.isInternalUrl(url)) {
                startLoadingIndicator();
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);

            performanceTracker.recordItem(performanceId, "url_laod_error");
            // After a load error the panel is disabled and both the indicator and the progress
            // display are cleared, leaving no spinner over the failed page.
            setPanelEnabled(false);
            stopLoadingIndicator();
            dismissProgress();
        }
    }

    public DashboardContentView(Context context)
    {
        super(context);
        // Every instance opens a DASHBOARD timing item; the web client's start, end and error
        // records are attached to this id.
        performanceId = performanceTracker.startItem(net.talveren.asdk.core.performance.EventTypes.Category.DASHBOARD);
    }

    public DashboardContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        performanceId = performanceTracker.startItem(net.talveren.asdk.core.performance.EventTypes.Category.DASHBOARD);
    }

    public final void selectNaviItem(int index)
    {
        naviView.selectItem(index);
    }

    @Override
    protected final void initView(Context context)
    {
        // naviView and handler must exist before the rest of the setup runs, since later calls and
        // callbacks go through them.
        naviView = new SubNaviView(context);
        handler = new Handler(context.getMainLooper());
        setUpCommandInterface();
        setBackgroundColor(Color.parseColor("#e7e7e7"));
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webPanel = new WebPanel(context);
        webPanel.setUp();
        webPanel.setListener(new WebPanelListener(this));
        // The web view gets the dashboard client and is handed to commandInterface only after
        // webPanel.setUp(), so page events and commands both act on the panel's own view.
        CommandInterfaceWebView webview = webPanel.getWebView();
        webview.setCommandInterfaceWebViewClient(new DashboardWebViewClient(context));
        commandInterface.setWebView(webview);
        webview.setOnTouchListener(touchListener);
    }

    public final void setNaviListener(SubNaviView.OnSubNaviSelectedListener listener)
    {
        naviView.setOnSubNaviSelectedListener(listener);
    }

    public final void setNaviData(JSONObject json, boolean append)
    {
        naviView.setData(json, append);
    }

    @Override
    public final void setPanelEnabled(boolean enabled)
    {
        webPanel.setPanelEnabled(enabled);
    }

    public final void dispatchCommand(String command, JSONObject params)
    {
        // Posting defers the command to the main loop, so it runs after the current UI message
        // rather than inside the caller's stack.
        handler.post(new CommandPostTask(this, command, params));
    }

    @Override
    protected final CommandInterface.OnCommandListenerAdapter createListener()
    {
        return new LoadListener();
    }

    @Override
    public final CommandInterfaceWebView getWebView()
    {
        return webPanel.getWebView();
    }

    public final void loadDashboard(String url)
    {
        // The URL load starts before the views are attached. A second call would add naviView and
        // webPanel again while they already have a parent, which Android rejects with
        // IllegalStateException.
        super.loadUrl(url);
        naviView.initialize();
        naviView.setNaviListener(new NaviSelectListener(this));
        naviView.setStretchMode(2);
        // The navigation bar takes only its wrapped height at the top, and the web panel below it
        // fills the rest of the vertical layout.
        contentLayout.addView(naviView, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout.addView(webPanel, new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Hiding drops the top navi entry when the bar is visible and non-empty, then always runs the
     * base back-key behaviour.
     */
    @Override
    public final void onHide()
    {
        if (naviView.getVisibility() == VISIBLE && naviView.getCount() > 0) {
            naviView.pop();
        }
        super.onBackKey();
    }

    @Override
    public final void onBackKey()
    {
        // When the bar is visible and has entries, the key is taken by the navigation history and
        // the base handler is skipped; otherwise the base back behaviour runs.
        if (naviView.getVisibility() == VISIBLE && naviView.getCount() > 0) {
            naviView.goBack();
        } else {
            super.onBackKey();
        }
    }

    public final void reloadWeb()
    {
        webPanel.reload();
    }

    public final void pauseWeb()
    {
        webPanel.pause();
    }

    public final void clearNavi()
    {
        naviView.clear();
    }

    public final void popNavi()
    {
        naviView.pop();
    }

    public final void dismissProgress()
    {
        // webPanel stays null until initView creates it, so callbacks that arrive earlier do
        // nothing.
        if (webPanel != null) {
            webPanel.dismissProgress();
        }
    }

    public final int getNaviIndex()
    {
        return naviView.getSelectedIndex();
    }

}
