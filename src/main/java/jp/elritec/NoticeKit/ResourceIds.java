/*
 * Fixed ids for the notice dialog layout and its ad container, WebView and close button.
 * NoticeActivity and BackKeyListener use them to inflate the layout and find the views, so they
 * must match the resources packaged with the app.
 */
package jp.elritec.NoticeKit;

public final class ResourceIds {

    public static final class LayoutIds {

        public static final int layoutId = 0x7f030000;

    }

    public static final class ViewIds {

        public static final int adContainerId = 0x7f090005;

        public static final int closeButtonId = 0x7f090007;

        public static final int webViewId = 0x7f090006;
    }

}
