/*
 * Inflates the palette layout into this vertical layout, puts an EmojiPaletteAdapter behind its
 * grid, and gives the grid, the category radio group and each key a listener object that receives
 * this view. Horizontal flings handled by the gesture detector change the category by checking
 * another tab. The host set through setHost decides whether the palette may be shown and is told
 * when dismiss hides it. The package-visible fields give same-package code, such as those
 * listeners, access to the host, adapter, context and gesture detector.
 */
package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import net.talveren.asdk.core.ResourceIds;

/**
 * The emoji palette under a text field: category tabs (a fling turns to the next), the emoji
 * grid, cursor, delete, new line and keyboard keys. Emoji go into the text as <emoji id="N">.
 */
public class EmojiPaletteView extends LinearLayout {

    /** The screen whose text field the palette writes into. */
    interface Host {
        EditText getEditText();

        boolean isSingleLine();

        /**
         * Called by dismiss right after the palette is hidden, and only if it was visible.
         */
        void onPaletteClosed();

        /**
         * Consulted by setVisibility: while this returns false, requests to show the palette are
         * dropped.
         */
        boolean isPaletteEnabled();
    }

    /**
     * Null until setHost is called; setVisibility and dismiss both work without a host.
     */
    Host editTarget;
    final Context context;
    final EmojiPaletteAdapter adapter;
    final GestureDetector gestureDetector;
    private final GridView grid;
    private final RadioGroup categories;

    public EmojiPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("gree_emoji_palette"), this, true);
        this.adapter = new EmojiPaletteAdapter(context);
        this.grid = (GridView) findViewById(ResourceIds.getViewId("gree_palette_grid"));
        this.grid.setAdapter(this.adapter);
        this.grid.setOnItemClickListener(new EmojiItemClickListener(this));
        this.grid.setOnTouchListener(new PaletteTouchListener(this));
        this.categories = (RadioGroup) findViewById(ResourceIds.getViewId("gree_palette_categories"));
        this.categories.setOnCheckedChangeListener(new PaletteRadioListener(this));
        findViewById(ResourceIds.getViewId("gree_palette_cursor_left")).setOnClickListener(new CursorLeftListener(this));
        findViewById(ResourceIds.getViewId("gree_palette_cursor_right")).setOnClickListener(new CursorRightListener(this));
        findViewById(ResourceIds.getViewId("gree_palette_delete")).setOnClickListener(new DeleteCharListener(this));
        findViewById(ResourceIds.getViewId("gree_palette_newline")).setOnClickListener(new InsertNewlineListener(this));
        findViewById(ResourceIds.getViewId("gree_palette_keyboard")).setOnClickListener(new ShowKeyboardListener(this));
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // If no tab is checked, findViewById(-1) returns null and indexOfChild gives -1,
                // so a leftward fling then checks the first tab.
                int checked = categories.indexOfChild(categories.findViewById(categories.getCheckedRadioButtonId()));
                // A leftward fling (negative velocityX) moves to the next tab and a rightward one
                // to the previous: with tab 2 checked, a leftward fling gives 3.
                int next = checked + (velocityX < 0 ? 1 : -1);
                // The fling is not consumed when it is more vertical than horizontal, or when it
                // would go before the first tab or past the last.
                if (Math.abs(velocityX) <= Math.abs(velocityY) || next < 0 || next >= categories.getChildCount()) {
                    return false;
                }
                // Checking the tab fires the group's OnCheckedChangeListener set above; the grid
                // is not changed directly here.
                categories.check(categories.getChildAt(next).getId());
                return true;
            }
        });
    }

    final void setHost(Host host) {
        this.editTarget = host;
    }

    // The palette shows only while its host enables it.
    @Override
    public void setVisibility(int visibility) {
        // Only a request to show is filtered: GONE and INVISIBLE always pass, VISIBLE passes
        // before a host is set or while the host enables the palette, and otherwise the call does
        // nothing.
        if (visibility != VISIBLE || this.editTarget == null || this.editTarget.isPaletteEnabled()) {
            super.setVisibility(visibility);
        }
    }

    // Another category is shown: back to its first emoji.
    final void refreshPalette() {
        this.grid.setSelection(0);
    }

    final void dismiss() {
        // Only a visible palette is hidden and reported, so a second dismiss does not notify the
        // host again.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (this.editTarget != null) {
                this.editTarget.onPaletteClosed();
            }
        }
    }
}
