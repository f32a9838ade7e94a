/*
 * Registers the tracking bindings: TrackItemStore resolves to DefaultTrackItemStore, and Tracker
 * is bound as its own class.
 */
package net.talveren.asdk.core.track;

import net.talveren.asdk.core.container.BinderModule;

public final class TrackerModule extends BinderModule {
    @Override
    protected final void configure() {
        bindImplementation(TrackItemStore.class, DefaultTrackItemStore.class);
        bindClass(Tracker.class);
    }
}
