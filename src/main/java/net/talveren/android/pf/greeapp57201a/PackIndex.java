/*
 * Reads the index of a packed file from the app's private storage. The index is a little-endian
 * header of nine ints followed by one int per entry, and each entry word packs both an offset and
 * a size. The sound code calls load once per source file, then getOffset and getSize per entry to
 * find a clip's byte range within that file.
 */
package net.talveren.android.pf.greeapp57201a;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

final class PackIndex {
	int blockSize;
	int entryCount;
	Activity activity;
	int loaded;
	String fileName;
	int sizeMask;
	int offsetShift;
	int[] offsets;
	int offsetUnit;

	int headerA;
	int headerB;
	int headerC;
	int headerD;

	final long getOffset(int entry) {
		// The mask treats the stored int as unsigned, so a word with its top bit set shifts as a
		// large positive value instead of sign-extending.
		long value = 4294967295L & this.offsets[entry];
		return (value >> this.offsetShift) * this.offsetUnit;
	}

	final void load(Activity activity, String fileName) {
		this.loaded = 1;
		this.activity = activity;
		this.fileName = fileName;
		// Only the first 4096 bytes are read, so the table holds at most (4096 - 36) / 4 = 1015
		// entries.
		byte[] header = new byte[4096];

		try {
			InputStream stream = activity.openFileInput(fileName);
			stream.read(header);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.entryCount = ByteUtil.readIntLe(header, 0);
		this.offsetUnit = ByteUtil.readIntLe(header, 4);
		this.blockSize = ByteUtil.readIntLe(header, 8);
		this.offsetShift = ByteUtil.readIntLe(header, 12);
		this.sizeMask = ByteUtil.readIntLe(header, 16);
		this.headerA = ByteUtil.readIntLe(header, 20);
		this.headerB = ByteUtil.readIntLe(header, 24);
		this.headerC = ByteUtil.readIntLe(header, 28);
		this.headerD = ByteUtil.readIntLe(header, 32);
		int position = 36;
		this.offsets = new int[this.entryCount + 1];

		// entries are numbered from 1
		for (int entry = 1; entry < this.entryCount + 1; ++entry) {
			this.offsets[entry] = ByteUtil.readIntLe(header, position);
			position += 4;
		}

	}

	final long getSize(int entry) {
		long value = 4294967295L & this.offsets[entry];
		// The low bits selected by sizeMask count blocks. With offsetShift 12 and sizeMask 0xFFF,
		// the word 0x00123004 gives an offset of 0x123 * offsetUnit and a size of 4 * blockSize.
		return (value & this.sizeMask) * this.blockSize;
	}
}
