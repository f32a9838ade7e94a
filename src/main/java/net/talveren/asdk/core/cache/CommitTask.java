/*
 * Trims the disk cache and rebuilds it when needed, as a Callable that yields null.
 */
package net.talveren.asdk.core.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * ディスクキャッシュを整理するタスク
 */
final class CommitTask implements Callable {

    final DiskCache cache;

    CommitTask(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final Object call() throws IOException {
        return commit();
    }

    private Void commit() throws IOException {
        // Holding the cache's monitor keeps trim and rebuild together against other code locking
        // the same instance. Nothing is done when the writer is null.
        synchronized (cache) {
            if (cache.writer == null) {
                return null;
            }
            cache.trim();
            if (cache.needsRebuild()) {
                cache.rebuild();
                DiskCache.afterRebuild(cache);
            }
            return null;
        }
    }
}
