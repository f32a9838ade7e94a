package net.talveren.asdk.core.request;

import net.talveren.asdk.core.Logger;

// Loads the AsyncTask class on the thread that runs this
/* package */ final class AsyncTaskPreloader implements Runnable {
    @Override
    public final void run() {
        try {
            Class.forName("android.os.AsyncTask");
        }
        catch (ClassNotFoundException e) {
            Logger.logException("GreeBaseClient", e);
        }
    }
}
