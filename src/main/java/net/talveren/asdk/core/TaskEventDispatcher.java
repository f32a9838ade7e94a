package net.talveren.asdk.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.talveren.asdk.api.EventUtils;

/**
* Helper class that dispatches task events to the registered listeners.
*/
public class TaskEventDispatcher {
    /**
     * Weak keys let listeners be garbage-collected without unregistering; the value marks a
     * high-frequency listener.
     */
    private WeakHashMap<EventUtils.EventListener, Boolean>listeners = new WeakHashMap<EventUtils.EventListener, Boolean>();
    
    
    /**
     * Dispatches the given event to all the registered listeners.
     *
     * @param classId  Class type of the event.
     * @param what     Event type.
     * @param obj      Payload
     * @param params   Additional event parameters.
     */
    public final void dispatchEvent(final int classId, final int what, final Object obj, Map<String, Object> params) {
        if (params == null) {
           params = new HashMap<String, Object>();
        }
        // These three keys overwrite any caller entries of the same name.
        params.put("classType", classId);
        params.put("eventType", what);
        params.put("instance", obj);
       
        Logger.log("TaskEventDispatcher" , "Trying to send event class:" + classId + " event:" +
             what + " params" + params);
        // Held while listeners run, so a listener that registers or unregisters on another thread
        // waits until dispatch finishes. The loop walks a copy, so a listener may register or
        // unregister from its own onEvent; one unregistered meanwhile gets no event.
        synchronized (listeners) {
            for (final EventUtils.EventListener listener : new ArrayList<EventUtils.EventListener>(listeners.keySet())) {
                if (listener != null && listeners.containsKey(listener)) {
                    // Always true, since registerListener stores only true.
                    boolean highFrequencyListener = listeners.get(listener);
                    // High-frequency listeners are skipped when either count reaches 1000; other
                    // listeners always receive the event.
                    boolean isValidListener = (EventUtils.getCount(params) < 1000  && 
                                               EventUtils.getMaxCount(params) < 1000);
                    if (isValidListener || !highFrequencyListener) {
                        listener.onEvent(params);
                    }
                }
            }
        }
    } 
    
    /**
    * Registers an EventListener that will be called when certain events are dispatched.  
    * Listeners are held weakly.
    *
    * @param listener Listener to register.
    */
    public final void registerListener(final EventUtils.EventListener listener) {
        Logger.log("TaskEventDispatcher" , "registerEventListener "+listener);
        synchronized (listeners) {
            // Registering the same listener twice keeps a single entry.
            listeners.put(listener, true);
        }
    }
    /**
    * unRegisters an EventListener that will be called when certain events are dispatched
    *
    * @param listener Listener to unregister.
    */
    public final void unregisterListener(final  EventUtils.EventListener listener) {
        Logger.log("TaskEventDispatcher" , "unRegisterEventListener "+listener);
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
