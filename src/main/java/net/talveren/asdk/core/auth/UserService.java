package net.talveren.asdk.core.auth;

/**
 * The AuthService as the login steps and the setup pages use it.
 */
public interface UserService extends AuthService {
    /**
     * Ends the login in progress: the request token it used is dropped.
     */
    void completeLogin();

    /**
     * Whether the login was reset since it started.
     */
    boolean isAborted();

    /**
     * Answers the authorize address of a new request token, with the page's parameters added.
     */
    void authorize(String params, RequestCallback<String> callback);

    /**
     * Lets a setup waiting on SetupActivity.setupLatch start.
     */
    void releaseWait();
}
