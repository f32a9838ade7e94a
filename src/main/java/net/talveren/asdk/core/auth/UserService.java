package net.talveren.asdk.core.auth;

/**
 * The AuthService as the login steps use it: they also mark the end of a login.
 */
public interface UserService extends AuthService {
    /**
     * Ends the login in progress: the request token it used is dropped.
     */
    void completeLogin();
}
