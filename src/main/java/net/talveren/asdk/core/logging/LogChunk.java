/*
 * Reads up to chunkSize lines from the log storage file and joins them into one JSON array string.
 * It records how many lines it took, so the uploader can remove exactly that many after a
 * successful upload.
 */
package net.talveren.asdk.core.logging;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.talveren.asdk.core.Logger;

/**
 * The first entries of the storage, up to the chunk size, as one JSON array.
 */
final class LogChunk {
  final int size;
  final String json;

  LogChunk(LogStorage storage, int chunkSize) throws FileNotFoundException {
    StringBuilder sb = new StringBuilder("[");
    int n = 0;
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        new FileInputStream(storage.file()), StandardCharsets.UTF_8))) {
      String line;
      // The comma goes before every entry but the first. For example, chunkSize 50 with 120 stored
      // lines gives a 50-element array and size 50.
      while (n < chunkSize && (line = in.readLine()) != null) {
        sb.append(n++ == 0 ? "" : ",").append(line);
      }
    } catch (FileNotFoundException e) {
      // A missing file is passed to the caller; other read errors are logged, and the chunk keeps
      // what was read so far.
      throw e;
    } catch (IOException e) {
      Logger.error("Logger", e);
    }
    this.size = n;
    this.json = sb.append(']').toString();
  }
}
