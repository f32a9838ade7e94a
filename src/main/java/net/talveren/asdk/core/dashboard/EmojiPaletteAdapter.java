package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The emoji of one palette category, or the ones used last; an item is the emoji's bitmap, its
 * id the emoji id.
 */
final class EmojiPaletteAdapter extends BaseAdapter {
    /**
     * Once this many distinct emoji are in the history, the one used longest ago is dropped.
     */
    private static final int HISTORY_SIZE = 30;
    private final Context context;
    private final LinkedList<Integer> history = new LinkedList<>();
    /**
     * Either one category's ids or a copy of the history, so a position always refers to what the
     * grid shows.
     */
    private List<Integer> ids;

    EmojiPaletteAdapter(Context context) {
        this.context = context;
        setCategory(0);
    }

    void setCategory(int category) {
        this.ids = EmojiStore.getEmojiIds(this.context, category);
    }

    void showHistory() {
        // A copy: emoji used while the history is shown reorder the history but not the grid until
        // this runs again.
        this.ids = new ArrayList<>(this.history);
    }

    // The emoji at the position moves to the front of the ones used last.
    void addToHistory(int position) {
        Integer id = this.ids.get(position);
        // id is an Integer, so this removes by value; with an int it would remove by index.
        this.history.remove(id);
        this.history.addFirst(id);
        if (this.history.size() > HISTORY_SIZE) {
            this.history.removeLast();
        }
    }

    @Override
    public int getCount() {
        return this.ids.size();
    }

    @Override
    public Object getItem(int position) {
        return EmojiStore.getEmoji(this.context, this.ids.get(position));
    }

    @Override
    public long getItemId(int position) {
        return this.ids.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only an ImageView is reused; anything else gets a new view.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(this.context);
        view.setImageBitmap((Bitmap) getItem(position));
        return view;
    }
}
