// Stand-in for the old Facebook Android SDK's sign-in error reported by the service
// (com.facebook.android.FacebookError).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
