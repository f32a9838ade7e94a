/*
 * Handles the app-list request made for the setup dialog. On success it stores the parsed JSON on
 * the dialog and opens the URL given at construction. On failure it opens the authorize URL with
 * target=self instead. Both paths open a URL only while the dialog's activity is marked active,
 * and they check that flag under the activity's lock.
 */
package net.talveren.asdk.core.auth;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.util.AppConfig;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ一覧取得のコールバック定義.
 */
final class AppListCallback implements ResponseListener {

    /**
    * コンストラクタ.
    * @param controller セットアップダイアログのコントローラ
    * @param str 取得成功時に開くURL
    */
    AppListCallback (final SetupActivity.SetupDialog.Controller controller, String str) {
        super();
        parent = controller;
        targetUrl = str;
    }
    /**
    * リクエスト成功時に呼ばれる.
    * @param statusCode HTTPステータスコード
    * @param headers http header
    * @param response 取得したアプリの情報をJSON形式の文字列に変換したオブジェクト
    */
    @Override
    public final void onSuccess(final int statusCode, final HeaderIterator headers, final Object response) {
        try {
            String str = (String)response;
            //取得したアプリの情報を出力
            Logger.debug("SetupActivity","app list = " + str);
            // A body that is not valid JSON throws JSONException, which is only logged. In that
            // case appList is not set and no URL is opened.
            JSONObject json = new JSONObject(str);
            // appList is set before the active check, so it is stored even when the activity is no
            // longer active.
            parent.dialog.appList = json;
            //ダイアログが有効な場合のみURLを開く
            synchronized (parent.dialog.activity.lock) {
                // Holding activity.lock keeps the check and openUrl together, so code that takes
                // the same lock cannot mark the activity inactive between them.
                if(parent.dialog.activity.isActive) {
                    parent.dialog.openUrl(targetUrl);
                }
            }

        } catch (JSONException e) {
            Logger.printStackTrace("SetupActivity", e);
        }
    }
    /**
    * リクエスト失敗時に呼ばれる.
    * @param statusCode HTTPステータスコード
    * @param headers http header
    * @param error 失敗したレスポンスの値を表す文字列
    */
    @Override
    public final void onFailure(int statusCode, HeaderIterator headers, String error) {

        // Example: with an authorize URL of A, the failure path opens A?target=self. targetUrl is
        // not used here.
        final StringBuilder builder = new StringBuilder(AppConfig.getAuthorizeUrl());
        builder.append("?target=self");
        //ダイアログが有効な場合のみURLを開く
        synchronized (parent.dialog.activity.lock) {
            if(parent.dialog.activity.isActive) {
                parent.dialog.openUrl(builder.toString());
            }
        }
    }

    /**
     * parent gives access to the dialog, which holds appList, openUrl and the activity whose lock
     * and isActive flag gate each open.
     */
    final SetupActivity.SetupDialog.Controller parent;
    final String targetUrl;
}
