/*
 * Writes the records queued in a PerformanceItem to the daily performance log, on the looper
 * thread that PerformanceManager starts. Each message carries one item. Its records are drained
 * one CSV line at a time, the current heap use is added to each line, and the file is opened for
 * each message and closed after the batch.
 */
package net.talveren.asdk.core.performance;

import android.os.Message;

import java.io.OutputStreamWriter;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.LooperThread;

/**
 * <p>パフォーマンス履歴登録ハンドラ</p>
 * 
 **/
final class PerformanceHandler extends LooperThread {

	final PerformanceManager manager;
	
	PerformanceHandler(PerformanceManager manager) {
		this.manager = manager;
	}
	
    @Override
    protected final void handleMessage(Message msg) {
        // Items arrive as msg.obj from PerformanceManager.submitItem; a message without one is
        // ignored.
        PerformanceItem item = (PerformanceItem) msg.obj;
        if (item == null) {
            return;
        }
        Logger.debug("PerformanceManager", "Data output count:[" + item.pendingCount() + "]");

        OutputStreamWriter osw = PerformanceManager.openLogFile();
        
        while (item.pendingCount() > 0) {
            String line = item.formatLine();
            StringBuilder tmpBuf = new StringBuilder(line);
            // Used heap in whole KB at write time, e.g. 5,242,880 bytes becomes 5120.
            long heap = manager.runtime.totalMemory() - manager.runtime.freeMemory();
            if (heap != 0) {
                heap /= 1024;
            }
            // Adds a heap column before the trailing newline, so "3,2,0,1000,1\n" becomes
            // "3,2,0,1000,1,5120\n".
            tmpBuf.insert(tmpBuf.indexOf("\n"), ",");
            tmpBuf.insert(tmpBuf.indexOf("\n"), heap);
            line = tmpBuf.toString();
            Logger.debug("PerformanceManager", "Data output:" + line);
            try {
                osw.write(line);
            } catch (Exception e) {
                Logger.printStackTrace("PerformanceManager", e);
            }
        }

        try {
            osw.flush();
            osw.close();
        } catch (Exception e) {
            Logger.printStackTrace("PerformanceManager", e);
        }
    }
}
