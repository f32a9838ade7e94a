/*
 * Stores strings as files under an "oauth" folder in the app cache directory, one file per key. A
 * read-write lock lets reads run together while writes and clear run alone; save stores a token
 * and its secret under the keys "token" and "secret".
 */
package net.talveren.asdk.core.auth;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class OAuthFileCache {
	private final File cacheDir;
	private ReentrantReadWriteLock lock;

	public OAuthFileCache(final Context context) {
		this.cacheDir = context.getCacheDir();
        this.lock = new ReentrantReadWriteLock();
	}
	
	private String readFile(final String filename) throws IOException {
		final File file = new File(this.cacheDir, "oauth/" + filename);
		FileInputStream fis = null;
		try {	
			fis = new FileInputStream(file);
			final byte[] data = new byte[fis.available()];
			fis.read(data);
			// Decodes with the platform default charset, the same charset write uses through
			// getBytes.
			return new String(data);
		} finally {
			if(fis != null) {
				fis.close();
			}
		}
	}

	public final String read(final String key) {
		String cachedContent = null;
		lock.readLock().lock();
		try {
			cachedContent = this.readFile(key); 
		} catch (IOException e) {}
		finally {
			lock.readLock().unlock();
		}
		return cachedContent;
	}

	public final void clear() {
		lock.writeLock().lock();
		try {
			File dir = new File(this.cacheDir, "oauth");
			String[] files = dir.list();
			// list() returns null when the folder does not exist, so clearing an empty cache does
			// nothing; the finally block still releases the lock.
			if (files == null) {
				return;
			}
			for (String filename : files) {
				File file = new File(dir, filename);
				file.delete();
			}
			dir.delete();
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Keeps a request token and its secret until clear.
	 */
	public final void save(final String token, final String secret) throws IOException {
		write("token", token);
		write("secret", secret);
	}

	public final void write(final String filename, final String content) throws IOException {
		FileOutputStream fos = null;
		// A null filename writes nothing and takes no lock.
		if (filename != null) {
			lock.writeLock().lock();
			try {
				final File dir = new File(this.cacheDir, "oauth");
				if (!dir.exists()) {
					dir.mkdir();
				}
				final File file = new File(this.cacheDir, "oauth/" + filename);
				if (!file.exists()) {
					file.createNewFile();
				}
				// FileOutputStream truncates an existing file, so each write replaces the earlier
				// value for that key.
				fos = new FileOutputStream(file);
				fos.write(content.getBytes());
			} finally {
				if(fos != null) {
					fos.close();
				}
				lock.writeLock().unlock();
			}
		}
	}
}
