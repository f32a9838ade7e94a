/*
 * Derives the connect and SNS server URLs from the developmentMode and serverUrlSuffix settings in
 * AppConfig. The environment picks a host suffix, which both URLs insert after their host prefix.
 */
package net.talveren.asdk.core.social;

import net.talveren.asdk.core.util.AppConfig;

public final class ServerUrls {
	private String connectUrl;
	private String snsUrl;
	private String environment;
	private String serverSuffix;

	/**
	 * hostSuffix is "" for production and "-sb" for sandbox
	 */
	private String hostSuffix;

	public ServerUrls() {
		this(AppConfig.get("developmentMode"), AppConfig.get("serverUrlSuffix"));
	}

	private ServerUrls(final String environment, final String serverSuffix) {
		this.environment = environment;
		this.serverSuffix = serverSuffix;

		// A missing developmentMode counts as sandbox, giving -sb; any unrecognized value gives
		// the empty suffix.
		if (this.environment == null) {
			this.environment = "sandbox";
		}

		if (this.environment.equals("develop")) {
			hostSuffix = "-dev-" + this.serverSuffix + ".dev";
		} else if (this.environment.equals("developSandbox")) {
			hostSuffix = "-sb-dev-" + this.serverSuffix + ".dev";
		} else if (this.environment.equals("stagingSandbox")) {
			hostSuffix = "-sb-" + this.serverSuffix;
		} else if (this.environment.equals("staging")) {
			hostSuffix = "-" + this.serverSuffix;
		} else if (this.environment.equals("sandbox")) {
			hostSuffix = "-sb";
		} else {
			hostSuffix = "";
		}

		// initialize urls
		getConnectUrl();
		if (snsUrl == null) {
			if (this.environment.equals("develop")) {
				snsUrl = "https://sns" + hostSuffix + ".internal.example";
			} else {
				snsUrl = "https://sns" + hostSuffix + ".talveren.net";
			}
		}
	}

	public final String getConnectUrl() {
		// The URL is computed once and cached, so environment and hostSuffix must be set first, as
		// the constructor ensures. A set asdk.connectUrl system property replaces the computed
		// value.
		if (connectUrl == null) {
			if (environment.equals("develop")) {
				connectUrl = "https://connect" + hostSuffix + ".gree.jp";
			} else {
				connectUrl = "https://connect" + hostSuffix + ".talveren.net";
			}
			// The system property asdk.connectUrl points the SDK at another server.
			connectUrl = System.getProperty("asdk.connectUrl", connectUrl);
		}

		return connectUrl;
	}
}
