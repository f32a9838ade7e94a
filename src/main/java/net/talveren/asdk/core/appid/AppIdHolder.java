package net.talveren.asdk.core.appid;

import net.talveren.asdk.core.Core;

/**
 * AppID を保管するクラス。
 */
public class AppIdHolder {

    /** AppID */
    private String appId;

    /**
     * @return AppID
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * @param appId AppID
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }
    
    /**
     * {@link Core#getGreeAppId()} で取得する値に一致するかどうかを示す値を取得します。
     * @return {@link Core#getGreeAppId()} で取得する値に一致する場合は {@code true}
     */
    public final boolean matchesGreeAppId() {
    	// A null appId never matches; the comparison is made again on each call.
    	return appId != null && appId.equals(Core.getInstance().getGreeAppId());
    }
}
