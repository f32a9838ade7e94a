/*
 * Hands out PerformanceItem objects for a category and sends finished ones to a PerformanceHandler
 * thread for writing. The thread starts in the constructor, and each item takes the next number
 * from its category's counter. submitItem posts the item as a message, so file output runs off the
 * caller's thread.
 */
package net.talveren.asdk.core.performance;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.LooperThread;

/**
 * <p>パフォーマンス計測マネージャ</p>
 * 
 **/
public final class PerformanceManager extends PerformanceTracker {

    private final static String LOG_PATH_PREFIX = Environment.getExternalStorageDirectory()
            .getPath() + "/" + "log.performance.";

    private Context context = null;
    private int[] counts = null;
    private LooperThread handler = null;
    /**
     * Package-visible so PerformanceHandler can read heap use.
     */
    Runtime runtime = null;

    /**
     * <p>インスタンス生成直後に計測スレッドが開始される</p>
     * 
     */
    public PerformanceManager(Context context) {
        this.context = context;
        // one counter per category id
        counts = new int[16];

        handler = new PerformanceHandler(this);
        handler.start();
        runtime = Runtime.getRuntime();
    }

    static OutputStreamWriter openLogFile() {
        OutputStreamWriter osw = null;
        
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        // Year, zero-based month and day are joined without separators, giving one file name per
        // day.
        String path = LOG_PATH_PREFIX + year + month + day + ".txt";

        Logger.info("PerformanceManager", "OpenFile:[" + path + "]");

        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened in append mode so each batch adds to the same day's file; null is returned if
            // opening fails.
            osw = new OutputStreamWriter(new BufferedOutputStream(
                    new FileOutputStream(path, true)));
        } catch (Exception e) {
            Logger.printStackTrace("PerformanceManager", e);
        }
        
        return osw;
    }

    @Override
    public final PerformanceItem startItem(EventTypes.Category category) {
        // Post-increment, so the first item of a category gets 0 and the next gets 1.
        PerformanceItem tmp = new PerformanceItem(context, category, counts[category.getId()]++);
        tmp.start();
        return tmp;
    }

    @Override
    public final PerformanceItem startItemWithIndex(EventTypes.Category category, int index) {
        PerformanceItem tmp = new PerformanceItem(context, category, counts[category.getId()]++);
        tmp.startWithId(index);
        return tmp;
    }

    @Override
    public final void submitItem(PerformanceItem data) {
        if (data != null) {
            Handler eventHandler = handler.getHandler();
            // The looper may not have created its Handler yet; the item is then dropped, not
            // retried.
            if (eventHandler == null) {
                Logger.warn("PerformanceManager", "plog flush failed.");
                return;
            }
            eventHandler.sendMessage(Message.obtain(eventHandler, 0, data));
        }
    }

    @Override
    public final void recordItem(PerformanceItem data, String label) {
        if (data != null) {
            data.recordItem(label);
        }
    }
}
