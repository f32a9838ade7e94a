/*
 * Stores strings as files named by their keys in one directory. edit gives an Editor whose commit
 * writes the value, get reads a whole file back as UTF-8 text, and flush removes files oldest
 * first by modification time. The size limit is applied only in flush and close, so commits can
 * take the directory past it in between.
 */
package net.talveren.asdk.core.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small string store in a directory, one file per key, kept under a size limit by dropping the
 * oldest entries.
 */
public final class DiskCache {
    private final File directory;
    /**
     * Limit in bytes on the summed length of the directory's files.
     */
    private final long maxSize;

    /**
     * One entry as read.
     */
    public static final class Snapshot {
        private final String value;

        Snapshot(String value) {
            this.value = value;
        }

        public String getString() throws IOException {
            return value;
        }

        public void close() {
        }
    }

    /**
     * A write to one entry; it takes effect on commit.
     */
    public final class Editor {
        private final String key;
        private String value;

        Editor(String key) {
            this.key = key;
        }

        public void set(String value) {
            this.value = value;
        }

        public void commit() throws IOException {
            // The value goes to a side file that is then renamed onto the key's name, so a reader
            // finds the old content or the new, not a part-written file; set must come before
            // commit.
            File temp = new File(directory, key + ".tmp");
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!temp.renameTo(new File(directory, key))) {
                throw new IOException("cannot write " + key);
            }
        }
    }

    private DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskCache open(File directory, long maxSize) throws IOException {
        // An existing directory is used as it is; otherwise it is created with its parents, and
        // failing that, open throws.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory, maxSize);
    }

    /**
     * @return the entry, or null when there is none
     */
    public Snapshot get(String key) throws IOException {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        // The file is read whole into a buffer of its length; the loop repeats because one read
        // may return fewer bytes than asked.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
        } finally {
            in.close();
        }
        return new Snapshot(new String(bytes, "UTF-8"));
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    /**
     * Drops the oldest entries while the store is over its size.
     */
    public void flush() {
        File[] files = directory.listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Example with maxSize 100 and files of 60, 30 and 40 bytes, oldest first: the total 130
        // is over, the 60-byte file goes, 70 remains and deletion stops.
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public void close() throws IOException {
        flush();
    }
}
