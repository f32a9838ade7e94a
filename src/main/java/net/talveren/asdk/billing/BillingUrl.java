/*
 * Builds the billing, help and login URLs for the server environment chosen in app config.
 * initialize maps developmentMode and serverUrlSuffix to sDevSuffix, and every URL getter reads
 * that suffix to pick the scheme, the host name and the root domain. initialize must therefore run
 * before any URL is built; otherwise the production addresses result.
 */
package net.talveren.asdk.billing;

import net.talveren.asdk.core.util.AppConfig;

class BillingUrl {
	public static final String MODE_SANDBOX = "sandbox";
	public static final String MODE_DEVELOP = "develop";
	public static final String MODE_DEVELOPSANDBOX = "developSandbox";
	public static final String MODE_STAGINGSANDBOX = "stagingSandbox";
	public static final String MODE_STAGING = "staging";

	public static final String PURCHASE_PARAM_PRODUCT_ID = "product_id";
	private static final String  HELP_PREFIX = "help";
	private static final String	 HELP_POSTFIX = "action=form";
	private static final String  ID_PREFIX = "id";
	private static final String  ID_POSTFIX_RELOGIN = "action=relogin";
	private static final String	TPAY_POSTFIX_COMMIT = "commit";
	private static final String	TPAY_POSTFIX_PRODUCT_LIST = "product_list";
	private static final String	TPAY_POSTFIX_RESOURCE_LIST = 
			"mode=static&act=page&page=resources_purchase_list";
	private static final String	TPAY_POSTFIX_COIN_SHOP = "mode=top&course=coin_once"; 
	private static final String TPAY_POSTFIX_PURCHSE_COMPLETED = "ok";
	private static final String	TPAY_PREFIX = "payment";
	private static final String	SCHEME_HTTP = "http://";
	private static final String	SCHEME_HTTPS = "https://";
	private static final String ENV_SANDBOX = "sandbox";
	private static final String ENV_PRODUCTION = "production";
	private static final String SUFFIX_SANDBOX = "-sb";
	private static final String SUFFIX_PRODUCTION = "";
	private static final String ROOT_DEV_FQDN = "gree-dev.net";
	private static final String ROOT_FQDN = "talveren.net";
    /**
     * Empty means production and is the only value that selects https; a value ending in .dev
     * switches to the development root domain.
     */
    private static String sDevSuffix = SUFFIX_PRODUCTION;

    public static String getCoinShopUrl() {
    	return getTpay() + "?" + TPAY_POSTFIX_COIN_SHOP;
    }

	public static String getCommitUrl() {
		return getTpayOnceGoogleIAB(TPAY_POSTFIX_COMMIT);
	}

	private static String getFqdn(String host) {
		String suffix = sDevSuffix;
		// The leading dash is dropped only for an empty host, so the suffix -sb gives sb followed
		// by a dot and the root, rather than a name starting with a dash.
		if(host.equals(BillingUrl.SUFFIX_PRODUCTION) && sDevSuffix.startsWith("-")) {
			suffix = sDevSuffix.substring(1);
		}
		// With the suffix -sb, host payment becomes payment-sb followed by a dot and ROOT_FQDN.
		return host + suffix + "." + getRootFqdn();
	}
	
	private static String getHelp() {
		return getSecureUrl(HELP_PREFIX);
	}
	
	public static String getHelpUrl() {
		return getHelp() + "?" + HELP_POSTFIX;
	}
	
	private static String getId() {
		return getSecureUrl(ID_PREFIX);
	}
	
	public static String getProductListUrl(){
		return getTpayOnceGoogleIAB(TPAY_POSTFIX_PRODUCT_LIST);
	}
	
	public static String getPurchaseCompletedUrl(String productId) {
		// productId is appended as given, so product x gives act=google_iab_ok&product_id=x.
		return getTpayOnceGoogleIAB(TPAY_POSTFIX_PURCHSE_COMPLETED+ "&" + PURCHASE_PARAM_PRODUCT_ID + "=" + productId);
	}
	
	public static String getReloginUrl() {
		return getId() + "?" + ID_POSTFIX_RELOGIN;
	}
	
	public static String getRootFqdn() {
		String domain = ROOT_FQDN;
	    if (sDevSuffix.endsWith(".dev")) {
	    	domain = ROOT_DEV_FQDN;
	    }
		return domain;
	}
    
	private static String getSecureScheme() {
	    return sDevSuffix.length() == 0 ? BillingUrl.SCHEME_HTTPS : BillingUrl.SCHEME_HTTP;
	}

	private static String getSecureUrl(String host) {
	    return getUrl(host, true);
	}
	
	private static String getTpay() {
		return getSecureUrl(TPAY_PREFIX);
	}
	
	private static String getTpayOnceGoogleIAB(String postfix){
		// In production, getCommitUrl yields the https payment host root followed by
		// ?mode=once&act=google_iab_commit.
		return getTpay() + "?mode=once&act=google_iab_" + postfix;
	}
	
	private static String getUrl(String lHost, boolean lIsSsl) {
		String scheme = (lIsSsl ? getSecureScheme() : SCHEME_HTTP);
		// The system property asdk.connectUrl points the SDK at another server, each host under a path of its name.
		String server = System.getProperty("asdk.connectUrl");
		return server != null ? server + "/" + lHost + "/" : scheme + getFqdn(lHost) + "/";
	}
	
	public static String getWalletResourceUrl() {
		return getTpay() + "?" + TPAY_POSTFIX_RESOURCE_LIST;
	}

	public static void initialize() {
		String	mode = AppConfig.get("developmentMode");
		String	suffix = AppConfig.get("serverUrlSuffix");
		// A missing developmentMode falls back to sandbox, so the suffix becomes -sb, the scheme
		// http, and isSandbox returns true.
		if(mode==null) mode = BillingUrl.MODE_SANDBOX;
		if(mode.equals(BillingUrl.MODE_DEVELOP)) {
			// With serverUrlSuffix abc this yields -dev-abc.dev, giving hosts such as
			// payment-dev-abc.dev under ROOT_DEV_FQDN.
			setDevSuffix("-dev-" + suffix + ".dev");
		} else if(mode.equals(BillingUrl.MODE_DEVELOPSANDBOX)) {
			setDevSuffix("-sb-dev-" + suffix + ".dev");
		} else if(mode.equals(BillingUrl.MODE_STAGINGSANDBOX)) {
			setDevSuffix("-sb" + suffix );
		} else if(mode.equals(BillingUrl.MODE_STAGING)) {
			setDevSuffix("-" + suffix );
		} else if(mode.equals(BillingUrl.MODE_SANDBOX)) {
			setDevSuffix("-sb");
		}else {
			// Any other mode is used as the suffix itself, so Sandbox or PRODUCTION written in
			// other cases still map to the standard values.
			setDevSuffix(mode);
		}
		
	}
	
	public static boolean isSandbox() {
		return sDevSuffix.equals(SUFFIX_SANDBOX);
	}
	
    private static void setDevSuffix(String suffix) {
    	if (suffix == null) {
            throw new RuntimeException("Pass the suffix strings for your application!");
    	} else {
    		suffix = suffix.toLowerCase();
    		// Lowercasing happens before the checks, so SB and Sandbox also select the sandbox
    		// suffix.
    		if (suffix.equals(ENV_SANDBOX) || suffix.equals("sb")) {
    			sDevSuffix = SUFFIX_SANDBOX;
    		} else if (suffix.equals(ENV_PRODUCTION) || suffix.equals(SUFFIX_PRODUCTION)) {
    			sDevSuffix = SUFFIX_PRODUCTION;
    		} else {
    			sDevSuffix = suffix;
    		}
    	}
    }
}
