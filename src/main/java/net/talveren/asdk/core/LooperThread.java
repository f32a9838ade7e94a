package net.talveren.asdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *  A basic {@link Thread} class that handles the looper logic. It also has a protected handleMessage
 *  method, which is used to handle any message targeting the thread. It can be overridden as needed.
 */
public class LooperThread extends Thread {

  /**
   * Set only on the looper thread inside run(); stays null until that thread has started and
   * prepared its looper.
   */
  private Handler handler;
  
  
  /**
   * Fetches handler created on the thread.
   * @return {@link Handler} instance created on the thread.
   */
  public final Handler getHandler() {
    return handler;
  }
  
  /**
   * Handles a {@link Message} sent to this Thread.
   * Empty implementation.
   * @param message  Message instance directed to this handler.
   */
  protected void handleMessage(final Message message) {
    // Empty implementation. 
  }
  
  /**
   * See {@link Thread#run()}.
   */
  @Override
  public void run() {
    // The looper must be prepared before the Handler is built, since a Handler binds to the
    // current thread's looper.
    Looper.prepare();
    handler = new LooperHandler(this); 
    // Blocks for the thread's lifetime, dispatching messages until the looper quits.
    Looper.loop();
  }  
}
