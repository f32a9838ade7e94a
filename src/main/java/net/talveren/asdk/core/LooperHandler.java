/*
 * Handler made inside LooperThread.run after Looper.prepare that passes each message to that
 * thread's handleMessage.
 */
package net.talveren.asdk.core;

import android.os.Handler;
import android.os.Message;

final class LooperHandler extends Handler  {

  final LooperThread thread; 
  
  LooperHandler(final LooperThread thread) {
    super();
    this.thread = thread;
  }
  
  @Override
  public final void handleMessage(final Message message) {
    thread.handleMessage(message);
  }

}
