// Stand-in for the old Facebook Android SDK's sign-in error reported by the service (com.facebook.android.a_2).
package com.facebook.android;

public class a_2 extends RuntimeException {
}
