/*
 * Serves files from a "gree" directory on external storage through a read-only content provider.
 * The static initializer creates the directory and records its absolute path when the class loads.
 * openFile maps the last segment of the requested Uri to a file inside that directory; update,
 * delete, getType, insert and query are no-ops that return 0 or null.
 */
package net.talveren.asdk.core.dashboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageProvider extends ContentProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://net.talveren.android.sdk.imageprovider");
    private static String cacheDir;

    public boolean onCreate()
    {
        return false;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        // The mode argument is ignored, so every file opens read-only.
        return ParcelFileDescriptor.open(resolveCacheFile(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Resolves a name against cacheDir and returns it only when its canonical path lies strictly
     * inside that directory. Example: "a.jpg" gives cacheDir/a.jpg, while "../x" resolves to the
     * parent directory and "." to cacheDir itself, and both fail the prefix check and throw
     * FileNotFoundException.
     */
    private static File resolveCacheFile(String name) throws FileNotFoundException
    {
        if (name == null) {
            throw new FileNotFoundException();
        }
        File base = new File(cacheDir);
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator keeps a sibling such as "gree2" from matching the "gree"
            // prefix.
            if (!filePath.startsWith(basePath + File.separator)) {
                throw new FileNotFoundException(name);
            }
            return new File(filePath);
        } catch (IOException e) {
            throw new FileNotFoundException(name);
        }
    }

    public int update(Uri uri, ContentValues values, String selection, String selectionArgs[])
    {
        return 0;
    }

    public int delete(Uri uri, String selection, String selectionArgs[])
    {
        return 0;
    }

    public String getType(Uri uri)
    {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[], String sortOrder)
    {
        return null;
    }

    static 
    {
        // mkdirs runs once when the class loads, and its result is not checked, so cacheDir is set
        // even when the directory could not be created.
        File file = new File(Environment.getExternalStorageDirectory(), "gree");
        file.mkdirs();
        cacheDir = file.getAbsolutePath();
    }

	public static String getCacheDir() {
		return cacheDir;
	}

	
}
