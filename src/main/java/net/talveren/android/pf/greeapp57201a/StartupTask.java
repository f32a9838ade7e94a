/*
 * Runnable startup step: it waits one second and checks the unpacked assets under
 * Main.sdsave_path. Then it either posts an error dialog and sets host.state to -1, or starts
 * sound and sets host.state to 0.
 */
package net.talveren.android.pf.greeapp57201a;

final class StartupTask implements Runnable
{
  final Main.InitState host;

  StartupTask(Main.InitState state)
  {
    host = state;
  }

  public final void run()
  {
    try
    {
      Thread.sleep(1000L);
    }
    catch (InterruptedException e)
    {
    }
    int result = new AssetUnpacker(this.host.main, Main.sdsave_path).checkAssets();
    if (result < 0)
    {
      RuntimeState.mainActivity.mHanlder.postTask(RuntimeState.mainActivity.mHanlder.new ErrorDialogTask());
      host.state = -1;
    }
    else
    {
      host.main.mSound.start(host.main);
      host.state = 0;
    }
  }
}
