package net.talveren.android.pf.greeapp57201a;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The engine stand-in's lines (the file SHD_LOG the build hands it), read from where a test starts;
 * the main looper runs while a line is awaited.
 */
final class EngineLog {
    private final Path log = Paths.get(System.getenv("SHD_LOG"));
    private int read;

    EngineLog() throws Exception {
        System.loadLibrary("shd_lib");
        // Starting at the file's present size skips lines from earlier tests; a missing file
        // starts at 0.
        read = Files.exists(log) ? (int) Files.size(log) : 0;
    }

    /** The next line for method, e.g. "GreeUtyGetNickName.RcvNickName(1, 2, 0, bytes[3]\"Aki\", 5)". */
    String next(String method) throws Exception {
        // Up to 200 tries 50 ms apart, about 10 s, idling the main looper each time so work posted
        // there can produce the line.
        for (int wait = 0; wait < 200; wait++) {
            byte[] bytes = Files.readAllBytes(log);
            // ISO-8859-1 maps each byte to one char, so text offsets match the byte offset kept in
            // read.
            String text = new String(bytes, read, bytes.length - read, StandardCharsets.ISO_8859_1);
            int at = text.indexOf("shd_lib: " + method + "(");
            int end = (at < 0) ? -1 : text.indexOf('\n', at);
            if (end >= 0) {
                // Moves past the matched line, so any lines before it for other methods are
                // skipped for good.
                read += end + 1;
                return text.substring(at + "shd_lib: ".length(), end);
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("the engine got no " + method);
    }
}
