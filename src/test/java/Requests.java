/*
 * Records the URLs the MIDlet hands to the platform, by listening to the emulator's messages and
 * keeping the text after a fixed prefix; clear starts and resets the record, and urls reads it.
 */
import java.util.ArrayList;
import java.util.List;
import org.microemu.app.ui.Message;

/**
 * The URLs the MIDlet asks the phone to open. MicroEmulator 2.0.4 answers MIDlet.platformRequest
 * by an info message, "MIDlet requests that the device handle the following URL: <url>", sent to
 * its message listeners from a thread of its own; nothing is opened.
 */
final class Requests {
    private static final String PREFIX = "MIDlet requests that the device handle the following URL: ";
    private static final List<String> urls = new ArrayList<>();
    private static boolean listening;

    /** Starts recording (once per JVM) and forgets the URLs recorded so far. */
    static synchronized void clear() {
        if (!listening) {
            // Listeners are not removed, so the flag keeps the JVM down to a single one and stops
            // each URL from being stored twice.
            Message.addListener((level, title, text, throwable) -> {
                if (text != null && text.startsWith(PREFIX)) {
                    // Runs on the emulator's message thread, so it takes the same class lock that
                    // clear and urls hold.
                    synchronized (Requests.class) {
                        urls.add(text.substring(PREFIX.length()));
                    }
                }
            });
            listening = true;
        }
        urls.clear();
    }

    /** The URLs requested since clear(), after the emulator's message threads have run. */
    static List<String> urls() throws InterruptedException {
        // Waits half a second so that messages sent just before have reached the listener.
        Thread.sleep(500);
        synchronized (Requests.class) {
            // Returns a copy, so later messages do not change the caller's list.
            return new ArrayList<>(urls);
        }
    }
}
