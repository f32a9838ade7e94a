/*
 * Handles the session-touch response started by AgreementChecker.updateSession. On success it
 * stores the response cookies and parses the body as JSON. When entry.agreementUrl is present, it
 * saves the URL on the checker and passes it to the checker's listener. Both outcomes count the
 * shared latch down once, so a waiting updateSession can return.
 */
package net.talveren.asdk.core.auth;

import java.util.concurrent.CountDownLatch;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.session.CookieUtils;

import org.apache.http.HeaderIterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
* AgreementChecker.updateSession()のセッション更新のコールバック実装定義.
*/
final class AgreementResponseCallback implements ResponseListener {
    
    /**
    * コンストラクタ.
    * @param checker 利用規約URLを受け取るAgreementChecker
    * @param latch 待ち合わせ用カウンタオブジェクト、非同期処理の場合null
    */
    AgreementResponseCallback(AgreementChecker checker, final CountDownLatch latch) {
        super();
        this.owner = checker;
        this.latch = latch;
    }

    @Override
    public final void onFailure(int statusCode, HeaderIterator headers, String error) {
        Logger.error(AgreementChecker.TAG, "refreshSessionId failed in updateSessionAndSelf.");
        Logger.error(AgreementChecker.TAG, error);
        // Failure must still count down; otherwise a waiting updateSession would block forever.
        if (latch != null) {
            latch.countDown();
        }
    }

    @Override
    public final void onSuccess(final int statusCode, final HeaderIterator headers, final Object response) {
        String str = (String)response;
        // Cookies are stored before parsing, so a null or unparsable body still leaves the session
        // cookies updated.
        CookieUtils.storeCookies(headers);
        if (str != null) {
            try {
                JSONObject items = new JSONObject(str);
                JSONObject entry = items.getJSONObject("entry");
                // getString throws JSONException when entry or agreementUrl is missing, and the
                // exception is only logged below. In that case agreementUrl keeps its earlier
                // value and no listener is called.
                owner.agreementUrl = entry.getString("agreementUrl");

                if (owner.callback != null && owner.agreementUrl != null) {
                    owner.callback.onAgreementRequired(owner.agreementUrl);
                }
            } catch (JSONException e) {
                Logger.debug(AgreementChecker.TAG, e.getMessage());
            }
        }

        // The countdown comes after the listener call, so a blocked updateSession resumes only
        // after the URL has been reported.
        if (latch != null) {
            latch.countDown();
        }
    }

    final AgreementChecker owner;
    final CountDownLatch latch;
}
