package net.talveren.asdk.core.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log entries waiting for upload, one JSON object a line in a file, oldest first. Callers
 * synchronize on the storage.
 */
final class LogStorage {
  interface Limits {
    int getMaximumStorageSize();

    int getMaximumStorageTime();
  }

  private Limits limits;

  File file() {
    return new File(Core.getInstance().getContext().getFilesDir(), "asdk_log.txt");
  }

  void setLimits(Limits limits) {
    this.limits = limits;
  }

  /**
   * Stores the entry and returns the number of stored entries.
   */
  int add(String type, String name, String from, Map params) {
    // Every add reads and rewrites the whole file, so its cost grows with the number of stored
    // entries.
    List<String> lines = read();
    try {
      JSONObject entry = new JSONObject();
      entry.put("tp", type);
      entry.put("nm", name);
      entry.put("fr", from);
      if (params != null) {
        entry.put("pr", new JSONObject(params));
      }
      // In seconds, the unit that trim compares with maximumStorageTime.
      entry.put("tm", System.currentTimeMillis() / 1000);
      lines.add(entry.toString());
      write(lines);
    } catch (JSONException e) {
      Logger.error("Logger", e);
    }
    // Counts the new entry only if it was built. A JSON failure returns the earlier count.
    return lines.size();
  }

  /**
   * Uploads wait until a whole chunk is stored.
   */
  boolean shouldSkip(int size) {
    // For example, with a chunk size of 50, 49 stored entries skip and 50 upload.
    return size < LoggerFacade.LoggerManager.settings.getInt("uploadChunkSize");
  }

  int count() {
    return read().size();
  }

  /**
   * Drops the entries older than the maximum storage time, then the oldest beyond the maximum
   * storage size.
   */
  void trim() {
    // limits must be set before the first trim. For example, at a time of 1000000 with a one-week
    // limit, entries older than 395200 go.
    long oldest = System.currentTimeMillis() / 1000 - limits.getMaximumStorageTime();
    List<String> kept = new ArrayList<String>();
    for (String line : read()) {
      try {
        // A line whose "tm" cannot be read is dropped as well.
        if (new JSONObject(line).getLong("tm") >= oldest) {
          kept.add(line);
        }
      } catch (JSONException e) {
        Logger.error("Logger", e);
      }
    }
    int max = limits.getMaximumStorageSize();
    // For example, 1200 kept entries with a maximum of 1000 keep the newest 1000, indexes 200 to
    // 1199.
    write(kept.subList(Math.max(0, kept.size() - max), kept.size()));
  }

  /**
   * Removes the first count entries, the ones an uploaded chunk held.
   */
  void remove(int count) {
    List<String> lines = read();
    // A count above the stored number empties the file.
    write(lines.subList(Math.min(count, lines.size()), lines.size()));
  }

  private List<String> read() {
    File file = file();
    try {
      // A missing file reads as no entries.
      return file.exists() ? new ArrayList<String>(Files.readAllLines(file.toPath(),
          StandardCharsets.UTF_8)) : new ArrayList<String>();
    } catch (IOException e) {
      Logger.error("Logger", e);
      return new ArrayList<String>();
    }
  }

  private void write(List<String> lines) {
    // FileOutputStream truncates, so the file holds exactly these lines, each ending in a newline.
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file()), StandardCharsets.UTF_8)) {
      for (String line : lines) {
        out.write(line);
        out.write('\n');
      }
    } catch (IOException e) {
      Logger.error("Logger", e);
    }
  }
}
