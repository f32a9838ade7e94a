/*
 * Sends one chunk at a time and blocks the calling thread until UploadCallback releases the latch
 * or 60 seconds pass. Responses delivered through the observable reach update, which drops the
 * chunk's lines from the head of the storage. setStorage must come before any response arrives.
 */
package net.talveren.asdk.core.logging;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.talveren.asdk.core.Logger;
import net.talveren.asdk.core.request.RequestHelper;
import net.talveren.asdk.core.util.ContextProvider;

/**
 * Posts a chunk to the platform's log address and, once the platform has taken it, removes the
 * chunk's entries from the storage.
 */
final class Uploader implements Observer {
  final Observable observable = new Observable() {
    @Override
    public void notifyObservers(Object response) {
      // java.util.Observable delivers nothing unless setChanged was called first, so every notify
      // here reaches update.
      setChanged();
      super.notifyObservers(response);
    }
  };
  private LogSettings settings;
  private LogStorage storage;
  private LogChunk current;

  Uploader() {
    observable.addObserver(this);
  }

  void setSettings(LogSettings settings) {
    this.settings = settings;
  }

  void setStorage(LogStorage storage) {
    this.storage = storage;
  }

  void upload(LogChunk chunk) {
    current = chunk;
    CountDownLatch latch = new CountDownLatch(1);
    RequestHelper.sendJsonRequest(ContextProvider.withContext("sdklog/@app/android"), 1, chunk.json,
        true, new UploadCallback(this, latch));
    try {
      // The timeout ends the wait if no reply arrives; it does not cancel the request.
      latch.await(60, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Logger.warn("Logger", "upload interrupted");
    }
  }

  @Override
  public void update(Observable o, Object response) {
    // Removes current.size lines from the head. current is the chunk most recently passed to
    // upload, so uploads are expected one at a time.
    storage.remove(current.size);
  }
}
