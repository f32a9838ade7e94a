/*
 * Static facade for authentication. Authorize, logout and both status checks forward to one
 * AuthService, which is looked up through ServiceLocator on first use and then kept in a static
 * field. Listeners passed in are handed to that service unchanged. The second authorize overload
 * also forwards a request code through authorizeWithFlag. A user counts as authorized only when
 * the service reports both an authorized session and available local user data.
 */
package net.talveren.asdk.api.auth;

import android.app.Activity;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;

/**
 * 認証機能を提供するAPI。
 */
public final class AuthApi {
  /**
   * サーバへの認証処理の結果を受け取るコールバックリスナ。
   * 
   */
  public interface AuthorizeListener {
    /**
     * 認証が成功した時に呼び出されます。
     */
    public void onAuthorized();

    /**
     * 認証に失敗した時に呼び出されます。
     */
    public void onError();

    /**
     * 認証処理をキャンセルした時に呼び出されます。
     */
    public void onCancel();
  }

  /**
   * 新しい認められたアカウントへのアップグレードの結果を受け取るコールバックリスナ
   */
  public interface UpgradeListener {
    /**
     * 新しい認められたアカウントへのアップグレードに成功した時に呼び出されます。
     */
    public void onUpgrade();

    /**
     * 新しい認められたアカウントへのアップグレードに失敗した時に呼び出されます。
     */
    public void onError();

    /**
     * 認証処理をキャンセルした時に呼び出されます。
     */
    public void onCancel();
  }

  /**
   * ログアウト処理の結果を受け取るコールバックリスナ
   */
  public interface LogoutListener {
    /**
     * ログアウトに成功した時に呼び出されます。
     */
    public void onLogout();

    /**
     * ログアウトに失敗した時に呼び出されます。
     */
    public void onError();

    /**
     * ログアウト処理をキャンセルした時に呼び出されます。
     */
    public void onCancel();
  }

  /**
   * ローカルのユーザー情報のアップデートを受け取るためのリスナーです。
   */
  public interface LocalUserListener {
    /**
     * 「onUpdateLocalUser」を呼び出します。
     */
    public void onUpdateLocalUser();
  };

  /**
   * Cached service instance; it stays null until the first call through getAuthService fills it.
   */
  private static AuthService authService;

  /**
   * サーバーに認証を行う。
   * 
   * @param activity
   *          コンテクスト
   * @param listener
   *          認証の結果を受け取るコールバック
   * @param local
   *          アカウント情報が更新あったときに呼び出される。
   */
  public static void authorize(Activity activity,
                               final AuthorizeListener listener,
                               final LocalUserListener local) {
    // The second argument is passed as null, and local is handed on so account-information updates
    // reach the caller.
    getAuthService().authorize(activity, null, listener, local);
  }

  /**
   * サーバーに認証を行う。<br/>
   * 
   * @param activity
   *          コンテクスト
   * @param listener
   *          認証の結果を受け取るコールバック
   * @param local
   *          アカウント情報が更新あったときに呼び出される。
   * @param requestCode
   *          リクエストコード
   */
  public static void authorize(Activity activity,
                               final AuthorizeListener listener,
                               final LocalUserListener local, int requestCode) {
    // Same as the three-argument form, but routed to authorizeWithFlag, which also receives
    // requestCode.
    getAuthService().authorizeWithFlag(activity, null, listener, local, requestCode);
  }

  /**
   * サーバーからログアウトする。<br/>
   * 
   * @param activity
   *          コンテクスト
   * @param listener
   *          ログアウトの結果を受け取るコールバック
   */
  public static void logout(Activity activity, final LogoutListener listener) {
    getAuthService().logout(activity, listener);
  }

  /**
   * 認証済みかどうかを取得する.
   * 
   * @return 正ならば呼び出し時点で認証済みの状態になっています。
   */
  public static boolean isAuthorizedUser() {
    // Both checks must hold, so an authorized session whose local user data is not yet available
    // counts as not authorized.
    return (getAuthService().isAuthorized() && getAuthService().isLocalUserAvailable());
  }

  /**
   * アカウント情報が使用できるかどうかを取得する.
   * 
   * @return 正ならば呼び出し時点でアカウント情報が使用可能な状態になっています。
   */
  public static boolean isLocalUserAvailable() {
    return getAuthService().isLocalUserAvailable();
  }

  /**
   * Resolves the service from ServiceLocator once; later calls return the cached field without
   * another lookup.
   */
  private static AuthService getAuthService() {
    if (authService == null) {
      authService = ServiceLocator.get(AuthService.class);
    }
    return authService;
  }
}
