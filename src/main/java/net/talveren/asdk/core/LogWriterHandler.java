/*
 * Runs on a LooperThread and works with Logger.writer. Message 1 appends one pipe-separated line
 * for the LogEntry in msg.obj, and message 2 flushes the writer. Write failures go to Log.e, and
 * flush failures go to Logger.logError.
 */
package net.talveren.asdk.core;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class LogWriterHandler extends LooperThread {
  @Override
  protected final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        // The timestamp is taken when the message is handled, not when the entry was posted.
        final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy/MM/dd:HH:mm:ss.SSS", Locale.US);
        final String date = formatter.format(new Date());
        try {
          final LogEntry entry = (LogEntry) msg.obj;

          // A message without an entry writes nothing.
          if (entry != null) {
            final String detail = Logger.format(entry.detail);
            final String tag = Logger.format(entry.tag);
            final String message = Logger.format(entry.message);
            // The field order is date, detail, tag, message, each passed through Logger.format.
            Logger.writer.write(date + '|' + detail + '|' + tag + '|' + message
                + '\n');

            if (Logger.autoFlush) {
              Logger.writer.flush();
            }
          }
        } catch (final IOException e) {
          Log.e("GLog", e.toString());
        }
        break;
      case 2:
        try {
          if (Logger.writer != null && Logger.enabled) {
            Logger.writer.flush();
          }
        } catch (final IOException e) {
          Logger.logError("GLog", e.toString());
        }
        break;
    }
  }
}
