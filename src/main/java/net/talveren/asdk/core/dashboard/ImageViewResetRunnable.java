package net.talveren.asdk.core.dashboard;

final class ImageViewResetRunnable implements Runnable {
    final ReloadPopupListener holder;

    ImageViewResetRunnable(ReloadPopupListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Resets the zoom on the view held by the popup listener.
        this.holder.view.resetZoom();
    }
}
