package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sub-navigation bar a page sets: a row of items, one of them selected, kept as a stack of
 * levels so that a page can push a level and back returns to the one below.
 */
public class SubNaviView extends LinearLayout {
    /**
     * Told with the data of the selected item ("name", "callback" ...).
     */
    public interface NaviListener {
        void onNaviSelected(JSONObject item);
    }

    public interface OnSubNaviSelectedListener {
        void onSubNaviSelected(int index);
    }

    /** One level: its items and the selected one. */
    private static final class Level {
        JSONArray items;
        int selected;
    }

    private final Stack<Level> levels = new Stack<Level>();
    private NaviListener naviListener;
    private OnSubNaviSelectedListener selectedListener;
    private int stretchMode;

    public SubNaviView(Context context) {
        super(context);
    }

    /**
     * Clearing here starts the bar hidden, with no level.
     */
    public final void initialize() {
        setOrientation(HORIZONTAL);
        clear();
    }

    public final void setNaviListener(NaviListener listener) {
        naviListener = listener;
    }

    public final void setOnSubNaviSelectedListener(OnSubNaviSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * 2 stretches the items over the whole width; any other mode sizes them to their labels.
     */
    public final void setStretchMode(int mode) {
        stretchMode = mode;
    }

    /**
     * Shows the items in data's "subNavi" array, the one at "selected" selected; append keeps the
     * current levels below the new one.
     */
    public final void setData(JSONObject data, boolean append) {
        // Without append every earlier level is dropped, even when the new data holds no items.
        if (!append) {
            levels.clear();
        }
        Level level = new Level();
        level.items = data.optJSONArray("subNavi");
        level.selected = data.optInt("selected");
        // An empty or missing array pushes no level. With append the current top stays shown;
        // without it the bar hides.
        if (level.items == null || level.items.length() == 0) {
            showTop();
            return;
        }
        levels.push(level);
        showTop();
    }

    /**
     * Selects an item of the top level and has the navi listener show it.
     */
    public final void selectItem(int index) {
        // An index outside the top level is ignored, and the navi listener is not told.
        if (levels.empty() || index < 0 || index >= levels.peek().items.length()) {
            return;
        }
        levels.peek().selected = index;
        // Redrawn before the listener hears, so the bar already shows the new selection.
        showTop();
        if (naviListener != null) {
            naviListener.onNaviSelected(levels.peek().items.optJSONObject(index));
        }
    }

    /**
     * The user picked an item: it is selected and the selection listener told.
     */
    final void onItemClicked(int index) {
        // The selection listener hears the index even when selectItem ignored it.
        selectItem(index);
        if (selectedListener != null) {
            selectedListener.onSubNaviSelected(index);
        }
    }

    public final int getSelectedIndex() {
        // -1 when no level exists.
        return levels.empty() ? -1 : levels.peek().selected;
    }

    /**
     * @return the number of levels
     */
    public final int getCount() {
        return levels.size();
    }

    /**
     * Popping the last level hides the bar; on an empty stack it only redraws.
     */
    public final void pop() {
        if (!levels.empty()) {
            levels.pop();
        }
        showTop();
    }

    /**
     * Drops the top level and selects again what was selected on the level below.
     */
    public final void goBack() {
        pop();
        // optJSONObject gives null for a stored selection outside the items, and the listener then
        // gets null.
        if (!levels.empty() && naviListener != null) {
            naviListener.onNaviSelected(levels.peek().items.optJSONObject(levels.peek().selected));
        }
    }

    public final void clear() {
        levels.clear();
        showTop();
    }

    private void showTop() {
        // Every redraw builds all buttons anew, dropping the old ones and their listeners.
        removeAllViews();
        if (levels.empty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        Level level = levels.peek();
        for (int i = 0; i < level.items.length(); i++) {
            Button button = new Button(getContext());
            button.setText(level.items.optJSONObject(i).optString("name"));
            button.setSelected(i == level.selected);
            // The selected button is disabled, so tapping it again does nothing.
            button.setEnabled(i != level.selected);
            button.setOnClickListener(new SubNaviClickListener(this, i));
            // Mode 2 gives each button width 0 and weight 1, so they share the width equally. For
            // example, four items get a quarter each.
            addView(button, stretchMode == 2
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
