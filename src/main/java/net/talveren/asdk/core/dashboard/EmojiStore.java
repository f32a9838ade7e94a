package net.talveren.asdk.core.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji the palette offers and posts show: PNG files named "N.png" (N the emoji id, written
 * in a post as <emoji id="N">) in the app's "emoji" directory, one subdirectory per palette
 * category, "0" to "7".
 */
final class EmojiStore {
    static final int CATEGORIES = 8;

    private static File getDirectory(Context context) {
        // getDir creates the directory when it is missing.
        return context.getDir("emoji", Context.MODE_PRIVATE);
    }

    /**
     * Lists all eight directories on every call.
     */
    static int getEmojiCount(Context context) {
        int count = 0;
        for (int category = 0; category < CATEGORIES; category++) {
            count += getEmojiIds(context, category).size();
        }
        return count;
    }

    static List<Integer> getEmojiIds(Context context, int category) {
        List<Integer> ids = new ArrayList<>();
        // list() gives null when the category directory is missing, which counts as no emoji.
        String[] names = new File(getDirectory(context), String.valueOf(category)).list();
        for (String name : names == null ? new String[0] : names) {
            // Other files, e.g. "a.png" or "3.PNG", are skipped; a name with more digits than an
            // int holds makes valueOf throw.
            if (name.matches("\\d+\\.png")) {
                ids.add(Integer.valueOf(name.substring(0, name.length() - 4)));
            }
        }
        // Numeric order, so 9 comes before 10.
        Collections.sort(ids);
        return ids;
    }

    /** A new bitmap of the emoji, or null when there is none with the id. */
    static Bitmap getEmoji(Context context, int id) {
        // The first category holding the id wins; an undecodable file also yields null.
        for (int category = 0; category < CATEGORIES; category++) {
            File file = new File(getDirectory(context), category + "/" + id + ".png");
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        return null;
    }
}
