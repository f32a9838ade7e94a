/*
 * Static entry point for event logging: log and logFromJson record events, upload pushes stored
 * events, and startPolling and stopPolling drive periodic uploads. Shared storage, settings and
 * uploader live in LoggerManager and are built once, when that enum is first loaded. Each path
 * starts a new thread running UploadTask or UploadChunkTask, and those tasks lock the shared
 * storage, so callers never wait on storage or network.
 */
package net.talveren.asdk.core.logging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.ServiceLocator;
import net.talveren.asdk.core.auth.AuthService;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoggerFacade {
    
    /**
     * The static block wires the uploader to the same settings and storage that the tasks and
     * StorageLimits read.
     */
    enum LoggerManager {
        INSTANCE;
        
        private static Timer pollingTimer = null;
        static LogSettings settings = new LogSettings();
        static LogStorage storage;
        static Uploader uploader;
        
        static {
            LogSettings.init();
            
            storage = new LogStorage();
            storage.setLimits(new StorageLimits());
            
            uploader = new Uploader();
            uploader.setSettings(settings);
            uploader.setStorage(storage);
        }
    }
    
    /**
     * Returns 1 after dispatching and -1 if "tp", "nm" or "fr" is missing or "pr" is not valid
     * JSON; "pr" holds a JSON string, so a value of {"k":"v"} yields params {k=v}.
     */
    public static int logFromJson(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("tp");
            String name = jsonObject.getString("nm");
            String from = jsonObject.getString("fr");
            
            String json = jsonObject.optString("pr");
            Map<String, String> params = null;
            if (json != null && !json.equals("")) {
                params = new HashMap<String, String>();
                JSONObject paramsJson = new JSONObject(json);
                Iterator<?> iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    params.put(key, paramsJson.getString(key));
                }
            }
            
            log(type, name, from, params);
            
            return 1;
        } catch (JSONException e) {
            Logger.error("Logger", e);
        }
        return -1;
    }
    
    public static void upload() {
        new Thread(new UploadChunkTask(LoggerManager.INSTANCE)).start();
    }
    
    /**
     * Returns at once, and the event is dropped unless the user is authorized.
     */
    public static void log(String type, String name, String from, Map<String, String> params) {
        
        AuthService authService = ServiceLocator.get(AuthService.class);
        if (authService.isAuthorized()) {
            new Thread(new UploadTask(LoggerManager.INSTANCE, type, name, from, params)).start();
        }
    }
    
    public static void startPolling() {
        AuthService authService = ServiceLocator.get(AuthService.class);
        if (authService.isAuthorized()) {
            // pollingInterval is given in minutes
            long interval = LoggerManager.settings.getInt("pollingInterval")*60*1000;
            if (LoggerManager.pollingTimer == null)
                LoggerManager.pollingTimer = new Timer();
            // Calling this twice without stopPolling adds a second task to the same timer.
            LoggerManager.pollingTimer.schedule(new PollingTask(LoggerManager.INSTANCE), 0, interval);
        }
    }
    
    public static void stopPolling() {
        if (LoggerManager.pollingTimer != null) {
            LoggerManager.pollingTimer.cancel();
            LoggerManager.pollingTimer = null;
        }
    }
    
}
