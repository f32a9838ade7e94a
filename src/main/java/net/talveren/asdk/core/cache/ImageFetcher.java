/*
 * Worker thread that repeatedly takes tasks from a TaskQueue and executes them until stopFetching
 * is called, then clears the queue on exit.
 */
package net.talveren.asdk.core.cache;

import net.talveren.asdk.core.Logger;

/**
 * タスクキューから画像取得タスクを取り出して実行するスレッド。<br/>
 * 内部でループしているので、使用を終了する場合はstopFetching()を呼ぶ。
 * 
 */
public class ImageFetcher extends Thread {

    private TaskQueue queue;
    private volatile boolean running = false;
    private static final String TAG = ImageFetcher.class.getSimpleName();

    /**
     * コンストラクタ
     * 
     * @param queue
     *            タスクキューオブジェクト
     */
    public ImageFetcher(TaskQueue queue) {
        this.queue = queue;
    }

    /**
     * 取得終了命令
     */
    public final void stopFetching() {
        // The loop runs while this flag is false. The interrupt wakes a thread blocked in take, so
        // it exits through the InterruptedException path.
        running = true;
        interrupt();
    }

    @Override
    public void run() {
        try {
            while (!running) {
                Task task = queue.take();
                if (null != task) {
                    task.execute();
                }
            }
        } catch (InterruptedException e) {
            return;
        } finally {
            Logger.debug(TAG, "Image fetcher thread is finished.");
            // Runs on every exit, so pending tasks are dropped.
            queue.clear();
        }
    }
}
