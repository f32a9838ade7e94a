/*
 * Drives native-app login: execute either finishes at once when already authorized, or gets the
 * auth URL, loading credentials first if needed, and calls startLogin. startLogin either hands off
 * to the installed native app or fetches the app list for the verifier path. The callback classes
 * reach back into this object's listener, service, context, handler and appList, so these fields
 * are state shared by the whole flow.
 */
package net.talveren.asdk.core.auth;

import android.content.Context;
import android.os.Handler;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.performance.EventTypes;
import net.talveren.asdk.core.performance.PerformanceItem;
import net.talveren.asdk.core.performance.PerformanceTracker;
import net.talveren.asdk.core.auth.sso.NativeAppHelper;
import net.talveren.asdk.core.request.ResponseListener;
import net.talveren.asdk.core.util.ContextProvider;
import net.talveren.asdk.core.util.CredentialLoader;

import org.json.JSONObject;

public class NativeAuthDao extends SetupTask {
	protected static final String LOG_TAG = NativeAuthDao.class.getSimpleName();
	
	String authUrl = null;
	JSONObject appList = null;
	/**
	 * Given to SetupActivity and NativeAppHelper; NativeAuthHandler turns a message with what == 1
	 * into token verification.
	 */
	Handler handler = new NativeAuthHandler(this);
	protected PerformanceItem loginCall;

	private PerformanceTracker loginService = ServiceLocator.get(PerformanceTracker.class);

	public NativeAuthDao(final Context context, final String signature) {
		super(context, signature);
	}
	
	final void startLogin() {
		this.loginCall = this.loginService.startItem(EventTypes.Category.LOGIN);
		// With SSO bypassed, the installed-app check is skipped.
		if (ContextProvider.isSsoBypassed()) {
			loadAppList();
		} else {
			Context context = this.context;
			String greeAppPackageName = Core.getInstance().getGreeAppPackageName();
			boolean appExists = NativeAppHelper.isInstalled(context, greeAppPackageName);
			if (appExists) {
				NativeAuthSetupCallback callback = new NativeAuthSetupCallback(this);
				this.service.requestToken(null, callback);
			}

			if (!appExists) {
				loadAppList();
			}
		}
	}
	
	private void loadAppList() {
	    AuthErrorHandler.requestAppList(authUrl, new AppListRequestListener(this));
	}
	
	@Override
	protected final void execute() {
		if (this.service.isAuthorized()) {
			final NativeAuthNoopCallback noop = new NativeAuthNoopCallback(this);
			// The noop callback ignores any required agreement, and success is reported right
			// after the check is started.
			new AgreementChecker(this.context).setCallback(noop).updateSession();
			this.listener.onSuccess();
		} else if (this.hasCredentials) {
			this.authUrl = RequestContext.getAuthUrl();
			this.startLogin();
		} else {
			final ResponseListener l = new NativeAuthRequestListener(this);
			CredentialLoader.load(l);
		}
	}

}
