/*
 * Runnable that performs one ImageLoader.doLoad call for a context and listener, then signals the
 * loader's latch.
 */
package net.talveren.asdk.core.cache;

import android.content.Context;

import java.io.IOException;

import net.talveren.asdk.core.Logger;

/**
 * 画像の読み込みを行うタスク
 */
final class LoadTask implements Runnable {

    final ImageLoader loader;
    final Context context;
    final ImageLoader.LoadListener listener;

    LoadTask(ImageLoader loader, Context context, ImageLoader.LoadListener listener) {
        this.loader = loader;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            ImageLoader.doLoad(loader, context, listener);
        } catch (IOException ioe) {
            Logger.printStackTrace(ImageLoader.TAG, ioe);
        } finally {
            // Counting down in finally releases any thread waiting on the latch even when the load
            // throws. An IOException is logged rather than rethrown.
            loader.latch.countDown();
        }
    }
}
