/*
 * Registers a connectivity receiver when built; each network change is posted to the main thread
 * as a FlushRunnable carrying whether the network is available, and flush passes that value to
 * every listener.
 */
package net.talveren.asdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.talveren.asdk.core.util.ConnectivityChecker;

/**
 * Watches the network and tells its listeners when the connection comes and goes.
 */
public final class EventLogger {
  public interface Listener {
    void onStateChanged(boolean connected);
  }

  private final Context context;
  /**
   * Copy-on-write, so flush walks a snapshot: a listener added meanwhile is first called on the
   * next change.
   */
  private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

  public EventLogger(Context context) {
    this.context = context;
    context.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent intent) {
        new Handler(Looper.getMainLooper()).post(new FlushRunnable(EventLogger.this, isOnline()));
      }
    }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /**
   * Duplicates are kept, so a listener added twice hears each change twice.
   */
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public boolean isOnline() {
    return ConnectivityChecker.isAvailable(context);
  }

  final void flush(boolean connected) {
    for (Listener listener : listeners) {
      listener.onStateChanged(connected);
    }
  }
}
