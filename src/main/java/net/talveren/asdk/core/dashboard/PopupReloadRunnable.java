package net.talveren.asdk.core.dashboard;

/**
 * When posted, reloads the view held by its listener.
 */
final class PopupReloadRunnable implements Runnable {
    final ReloadPopupListener holder;

    PopupReloadRunnable(ReloadPopupListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The page asked for its popup to be loaded again.
        this.holder.view.reload();
    }
}
