/*
 * Turns a click on one sub-navigation button into onItemClicked on the view that built it, passing
 * that button's index.
 */
package net.talveren.asdk.core.dashboard;

import android.view.View;

final class SubNaviClickListener implements View.OnClickListener {
    final SubNaviView view;
    final int index;

    SubNaviClickListener(SubNaviView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        view.onItemClicked(index);
    }
}
