/*
 * Uploads one chunk of stored events: while holding the storage lock, it trims storage, builds a
 * LogChunk sized by the "uploadChunkSize" setting and hands it to the shared uploader.
 */
package net.talveren.asdk.core.logging;

import java.io.FileNotFoundException;

import net.talveren.asdk.core.Logger;

final class UploadChunkTask implements Runnable {
    
    UploadChunkTask(LoggerFacade.LoggerManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        // The upload call runs inside this lock, so other tasks that touch storage wait until it
        // returns.
        synchronized (LoggerFacade.LoggerManager.storage) {
            if (LoggerFacade.LoggerManager.storage.count() > 0) {
                LoggerFacade.LoggerManager.storage.trim();
                
                LogChunk chunk;
                try {
                    chunk = new LogChunk(LoggerFacade.LoggerManager.storage, LoggerFacade.LoggerManager.settings.getInt("uploadChunkSize"));
                } catch (FileNotFoundException e) {
                    Logger.error("Logger", e);
                    return;
                }
                
                LoggerFacade.LoggerManager.uploader.upload(chunk);
            }
        }
    }
    
    final LoggerFacade.LoggerManager manager;
    
}
