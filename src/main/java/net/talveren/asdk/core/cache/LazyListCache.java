/*
 * Maps URLs to files in one cache directory. That directory is LazyList on external storage when
 * it is mounted, otherwise the app's cache directory.
 */
package net.talveren.asdk.core.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class LazyListCache {

    private File directory;

    public LazyListCache(Context context) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
            directory = new File(Environment.getExternalStorageDirectory(), "LazyList");
        else
            directory = context.getCacheDir();
        if(!directory.exists())
            directory.mkdirs();
    }
    
    public final File getFile(String url) {
        // The file name is the URL's hashCode, so two URLs with equal hash codes share one file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(directory, filename);
        return f;
    }
    
    public final void clear() {
        File[] files = directory.listFiles();
        if(files == null)
            return;
        for(File file : files)
            file.delete();
    }
}
