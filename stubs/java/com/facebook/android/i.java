// Stand-in for the old Facebook Android SDK's sign-in dialog error (com.facebook.android.i).
package com.facebook.android;

public class i extends Throwable {
}
