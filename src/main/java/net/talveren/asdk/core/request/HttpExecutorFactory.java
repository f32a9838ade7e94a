package net.talveren.asdk.core.request;

/**
 * Factory for getting proper HttpExcutor depending on if it is testing environment.
 *
 */
public class HttpExecutorFactory {
    private static final String TAG = HttpExecutorFactory.class.getSimpleName();
    private static HttpExecutor mockExecutor = null;

    /**
     * Create useable HttpExecutor. If mock server was enabled, return mock
     * executor.
     *
     * @return HttpExecutor that can execute HttpRequest
     */
    public static HttpExecutor create() {
        HttpExecutor exe;
        // A non-null mockExecutor is shared by every caller; otherwise each call gets a new
        // DefaultHttpExecutor.
        if (HttpExecutorFactory.mockExecutor != null) {
            RequestLogger.getInstance().logMessage(TAG, "using mock executor");
            exe = HttpExecutorFactory.mockExecutor;
        }
        else {
            exe = new DefaultHttpExecutor();
        }
        return exe;
    }
}
