/*
 * Reads the "referrer" string extra from a broadcast and, when present, issues a GET request whose
 * URL combines a base resolved from "sdkreferrer", the current request context and the referrer;
 * failures are discarded.
 */
package net.talveren.asdk.core.analytics.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.talveren.asdk.core.auth.RequestContext;
import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.util.ContextProvider;

public class ReferrerReceiver extends BroadcastReceiver {
	
	public ReferrerReceiver(){
	}

	// Forwards the install referrer to the SDK's referrer endpoint.
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent instanceof Intent){
			String referrer = intent.getStringExtra("referrer");
			// A null or empty referrer sends nothing.
			if(!TextUtils.isEmpty(referrer)){	
				try {
					StringBuffer urlBuffer = new StringBuffer(ContextProvider.withContext("sdkreferrer"));
					
					// The result has the form base?context=<context>&referrer=<referrer>; the
					// referrer is appended unchanged.
					urlBuffer.append("?context=").append(RequestContext.getContext());
					urlBuffer.append("&referrer=").append(referrer);

					String url = urlBuffer.toString();
					RequestHelper.requestWithMethodString(url, "GET", null);
				} catch (Exception e) {
				}
			}
		}
	}
}
