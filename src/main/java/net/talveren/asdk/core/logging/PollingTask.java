/*
 * Timer task behind LoggerFacade.startPolling: on each tick while the app is active, it records an
 * "act"/"active" event if the user is authorized and always starts a chunk upload, each on its own
 * thread.
 */
package net.talveren.asdk.core.logging;

import java.util.TimerTask;

import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;
import net.talveren.asdk.core.util.ActivityMonitor;

final class PollingTask extends TimerTask {
    
    PollingTask(LoggerFacade.LoggerManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        if (ActivityMonitor.isAppActive()) {
            AuthService authService = ServiceLocator.get(AuthService.class);
            if (authService.isAuthorized())
                new Thread(new UploadTask(manager, "act", "active", null, null)).start();
            new Thread(new UploadChunkTask(manager)).start();
        }
    }
    
    final LoggerFacade.LoggerManager manager;
    
}
