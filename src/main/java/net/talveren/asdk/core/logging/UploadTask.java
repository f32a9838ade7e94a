/*
 * Stores one event and then tries to upload a chunk the same way UploadChunkTask does. All of this
 * runs under the storage lock, so concurrent tasks do not interleave their adds, trims and chunk
 * reads.
 */
package net.talveren.asdk.core.logging;

import java.io.FileNotFoundException;
import java.util.Map;

import net.talveren.asdk.core.Logger;

final class UploadTask implements Runnable {
    
    /**
     * params may be null, as it is from PollingTask and from LoggerFacade.log when an event has no
     * parameters.
     */
    UploadTask(LoggerFacade.LoggerManager manager, String type, String name, String from,
            Map params) {
        this.manager = manager;
        this.type = type;
        this.name = name;
        this.from = from;
        this.params = params;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        synchronized (LoggerFacade.LoggerManager.storage) {
            // When shouldSkip accepts the size returned by add, the run ends after storing the
            // event and no upload starts.
            int size = LoggerFacade.LoggerManager.storage.add(type, name, from, params);
            if (LoggerFacade.LoggerManager.storage.shouldSkip(size)) {
                Logger.debug("Logger.LoggerManager", "http is skiped size=" + size);
                return;
            }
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
    final String type;
    final String name;
    final String from;
    final Map params;
    
}
