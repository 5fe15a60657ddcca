/*
 * Drives the game through an emulator running in this JVM, so that tests can start it, press keys,
 * wait for game states and read its statics and record stores. The emulator and its device are
 * built once per JVM, by the first start, and every Phone shares them. Each launch writes a
 * temporary JAD, has the emulator load the MIDlet from the built classes, and wraps the MIDlet it
 * ends up with. Exceptions from the game reach the shared error field through a System.err wrapper
 * and a log appender, and check, which every wait runs, turns the first one into a test failure.
 * Game state is read by reflection on the statics of the freshly loaded class and polled every 20
 * ms until a condition holds or the time runs out.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.io.FileWriter;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;

/**
 * The game on a phone: MicroEmulator 2.0.4 in this JVM, headless, with in-memory record stores.
 * Each start loads the MIDlet's classes afresh (MicroEmulator's own MIDlet class loader), so the
 * game's statics start clean while the record stores of this JVM stay: a restart is a new
 * MIDlet on the same phone. The emulator paints the canvas whenever the game's frame timer asks,
 * and keys go through the display's event queue, as on a phone.
 */
final class Phone {
    /**
     * Key codes sent to the display for the soft keys; negative, as MIDP gives to keys outside the
     * keypad.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Default time limit in milliseconds for every wait and every press loop.
     */
    static final long WAIT = 20000;

    /**
     * Class names that mark an exception printed to System.err as the game's: only the top frame
     * of its stack is compared.
     */
    private static final List<String> GAME = Arrays.asList("AppTHQPiup", "FrameTimer",
            "TileColours", "GameCanvas", "Clock", "TextBox");
    /**
     * Set once, by the first start, and kept for the whole JVM; screen reads the painted frame
     * from it.
     */
    private static EmulatorContext device;
    /**
     * Also kept for the whole JVM, so every launch reuses it; null means the emulator has not been
     * set up yet.
     */
    private static Common emulator;
    /**
     * Written from the emulator's threads and read by the test thread, hence volatile; cleared by
     * each launch, so an earlier MIDlet's exception cannot fail a later one.
     */
    private static volatile Throwable error;
    /**
     * Kept so that restart launches again with the same JAD overrides.
     */
    private final String[] props;
    final MIDlet midlet;

    private Phone(String[] props, MIDlet midlet) {
        this.props = props;
        this.midlet = midlet;
    }

    /**
     * Starts the MIDlet on a phone with empty record stores. {@code props} are "Name: value" JAD
     * lines that replace or add to those of src/main/jad/AppTHQPiup.jad; "microedition.locale:
     * xx" sets the phone's locale (en-US otherwise).
     */
    static Phone start(String... props) throws Exception {
        // Set before the emulator's headless front end is built below, so that AWT never looks for
        // a screen.
        System.setProperty("java.awt.headless", "true");
        if (emulator == null) {
            // Reads the private context field of Headless by reflection; constructing Headless is
            // what gives that context a value.
            Field context = Headless.class.getDeclaredField("context");
            context.setAccessible(true);
            device = (EmulatorContext) context.get(new Headless());
            emulator = new Common(device);
            // Keeps the emulator's warnings and errors, and the first exception it caught from
            // the MIDlet (it logs those from startApp, and prints those from paint or a key
            // handler), which fails the next check.
            System.setErr(new PrintStream(System.err, true) {
                @Override
                public void println(Object x) {
                    if (x instanceof Throwable && error == null) {
                        StackTraceElement[] top = ((Throwable) x).getStackTrace();
                        // A Throwable with an empty stack, or whose top frame is not a game class,
                        // is printed but never stored.
                        if (top.length > 0 && GAME.contains(top[0].getClassName())) {
                            error = (Throwable) x;
                        }
                    }
                    super.println(x);
                }
            });
            Logger.removeAllAppenders();
            Logger.addAppender(event -> {
                // Warnings and errors are echoed, except the "Loading MIDlet" message that every
                // start logs.
                if (event.getLevel() >= LoggingEvent.WARN
                        && !event.getMessage().startsWith("Loading MIDlet")) {
                    System.err.println("emulator: " + event.getMessage());
                }
                // Unlike the stderr filter, any throwable the emulator logs is stored, whichever
                // class threw it, provided none is stored yet.
                if (event.getThrowable() != null && error == null) {
                    error = event.getThrowable();
                    error.printStackTrace();
                }
            });
        }
        return launch(props, true);
    }

    /**
     * Starts the MIDlet and goes to the main menu: "Start" after the splash screens, Select on
     * the language list if there is one, Yes to the sound prompt.
     */
    static Phone toMainMenu(String... props) throws Exception {
        // The language list may not come up (for example after a restart, once a language has been
        // saved), so the wait accepts either it (22) or the sound prompt (66).
        Phone phone = start(props).await(69).leave(LEFT_SOFT).await(22, 66);
        if (phone.state() == 22) {
            phone.press(LEFT_SOFT);
        }
        return phone.await(66).press(LEFT_SOFT).await(4);
    }

    private static Phone launch(String[] props, boolean clean) throws Exception {
        // Insertion order is kept, so the JAD is written back in the order of its file, and added
        // keys go at the end.
        Map<String, String> jad = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get("src/main/jad/AppTHQPiup.jad"))) {
            // Lines without a colon are dropped; the key is everything before the first colon, and
            // the value keeps the space that follows it.
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            jad.put(line.substring(0, colon),
                    line.substring(colon + 1).replace("${project.version}", "1.0.0"));
        }
        // The default locale in the same " value" form as the JAD lines; a locale line in the file
        // or in props replaces it.
        jad.put("microedition.locale", " en-US");
        for (String p : props) {
            // Each prop must contain a colon: otherwise indexOf gives -1 and substring throws.
            jad.put(p.substring(0, p.indexOf(':')), p.substring(p.indexOf(':') + 1));
        }
        // Taken out of the JAD and trimmed: "microedition.locale: de" gives " de" and then "de",
        // which becomes a system property below rather than a JAD line.
        String locale = jad.remove("microedition.locale").trim();
        // A new file for each launch, removed when the JVM exits.
        File file = File.createTempFile("piup", ".jad");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            for (Map.Entry<String, String> e : jad.entrySet()) {
                // Written back as "Key:value", so the value's leading space stays as it was in the
                // source line.
                w.write(e.getKey() + ":" + e.getValue() + "\n");
            }
        }
        // The game's classes (target/classes), loaded afresh by the emulator at each start
        File classes = new File(AppTHQPiup.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI());
        // Record stores are kept in memory, so they last exactly as long as this JVM; the last
        // argument is the MIDlet class to run.
        List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclasspath",
                classes.getPath(), "--propertiesjad", file.getPath(), "AppTHQPiup"));
        // Runs on every launch, on the one shared emulator, so the new JAD and class path take
        // effect.
        emulator.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false),
                Class.forName("org.microemu.device.j2se.J2SEDevice"));
        // Only start wipes the stores; restart keeps them, so the MIDlet reads what it saved
        // before.
        if (clean) {
            emulator.getRecordStoreManager().deleteStores();
        }
        // Set after initParams and before the MIDlet starts, so that the game's startApp reads
        // this locale.
        MIDletSystemProperties.setProperty("microedition.locale", locale);
        // Cleared just before the MIDlet starts, so that an exception from its startApp is the
        // first one stored.
        error = null;
        emulator.initMIDlet(true);
        // Fails at once if startApp threw.
        check();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        // Compared by name: the MIDlet's class comes from the emulator's own loader, so it is not
        // the AppTHQPiup class this test class sees.
        if (!midlet.getClass().getName().equals("AppTHQPiup")) {
            throw new AssertionError("the MIDlet did not start; the emulator shows " + midlet);
        }
        return new Phone(props, midlet);
    }

    /** Ends the MIDlet as the phone's "exit" would and starts it again on the same records. */
    Phone restart() throws Exception {
        // Runs stop first, so that the first MIDlet is destroyed before the same shared emulator
        // loads the second.
        stop();
        return launch(props, false);
    }

    /**
     * Ends the MIDlet unless it has ended (destroyApp; the emulator ends its threads and timers)
     * a few frames on, and fails if it threw meanwhile.
     */
    void stop() throws Exception {
        // Lets a few more frames run, so that an exception they throw still fails the test through
        // check below.
        Thread.sleep(200);
        MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        // The context is null when the MIDlet has already ended, for example after awaitEnd, and
        // then nothing is destroyed.
        if (context != null) {
            context.getMIDletAccess().destroyApp(true);
            emulator.notifyDestroyed(context);
        }
        check();
    }

    /** The phone pauses the MIDlet (pauseApp), as for an incoming call. */
    void pause() throws Exception {
        // Calls pauseApp directly, so no displayable changes; hiding the canvas is another way in,
        // as SuspendTest shows.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
    }

    DisplayAccess display() {
        // Looked up again on each call, so it always follows the current MIDlet.
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key, holding it a little over two frames. */
    Phone press(int key) throws InterruptedException {
        display().keyPressed(key);
        // The sleep after the release gives the game's frames time to handle the key before the
        // next press or state check.
        Thread.sleep(150);
        display().keyReleased(key);
        Thread.sleep(150);
        return this;
    }

    /**
     * Presses a key again and again, as a user going through screens would, until the game shows
     * one of the states; fails after WAIT ms.
     */
    Phone pressUntil(int key, int... states) throws Exception {
        // The state is checked before each press, so no key is pressed if the game is already
        // there; each round takes about 300 ms because of press.
        return until("state " + Arrays.toString(states) + " by key " + key, () -> {
            int now = state();
            if (Arrays.stream(states).anyMatch(s -> s == now)) {
                return true;
            }
            press(key);
            return false;
        });
    }

    /**
     * Presses a key again and again, as a user waiting for its label would, until the game
     * leaves the state it showed at the first press; fails after WAIT ms.
     */
    Phone leave(int key) throws Exception {
        // The state is read once, before the first press; any other state, not only the next one,
        // ends the loop.
        int from = state();
        return until("leaving state " + from + " by key " + key, () -> {
            if (state() != from) {
                return true;
            }
            press(key);
            return false;
        });
    }

    /** Holds down the key of a game action (Canvas.RIGHT, FIRE, ...) until {@link #release}. */
    Phone hold(int gameAction) {
        // No release and no sleep: the key stays down until release is called. The current
        // displayable must be a Canvas, or the cast throws.
        display().keyPressed(((Canvas) display().getCurrent()).getKeyCode(gameAction));
        return this;
    }

    /** Releases the key of a game action held by {@link #hold}. */
    Phone release(int gameAction) throws InterruptedException {
        display().keyReleased(((Canvas) display().getCurrent()).getKeyCode(gameAction));
        Thread.sleep(150);
        return this;
    }

    /** Types on the keypad: digits, '*' and '#' (their key codes are their characters). */
    Phone type(String keys) throws InterruptedException {
        for (char key : keys.toCharArray()) {
            // A char widens to its code as a key code: '5' is 53 and '*' is 42, the values of
            // Canvas.KEY_NUM5 and Canvas.KEY_STAR.
            press(key);
        }
        return this;
    }

    /** Presses the key that the phone maps to a game action (Canvas.UP, FIRE, ...). */
    Phone action(int gameAction) throws InterruptedException {
        return press(((Canvas) display().getCurrent()).getKeyCode(gameAction));
    }

    /** Fails with the first exception that escaped the MIDlet since it started. */
    static void check() {
        // Static, because error is shared: it reports the first exception since the last launch,
        // whichever Phone calls it.
        if (error != null) {
            throw new AssertionError("the MIDlet threw " + error, error);
        }
    }

    /** A static field of the game's class (fresh on each start). */
    Object get(String name) throws Exception {
        // Looked up on the freshly loaded class; passing null to get works only for static fields,
        // and an instance field throws.
        Field f = midlet.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Sets a static field of the game's class, as a stand-in for a long wait. */
    void set(String name, Object value) throws Exception {
        Field f = midlet.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The result of a static no-argument method of the game's class. */
    Object call(String name) throws Exception {
        Method m = midlet.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(null);
    }

    /**
     * The result of a static method of the game's class with these parameter types; through a
     * method handle, which, unlike Method.invoke, can be called often in the MIDlet's class loader.
     */
    Object call(String name, Class<?>[] types, Object... args) throws Throwable {
        Method m = midlet.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return MethodHandles.lookup().unreflect(m).invokeWithArguments(args);
    }

    int state() throws Exception {
        // The unboxing cast requires currentState to be an int field.
        return (Integer) get("currentState");
    }

    /** The item slot of the selected entry of list 4, 25, 27, 62 or 64. */
    int item() throws Exception {
        // Two steps: listSelectionByState[state] is the selected entry's index, and that index
        // picks the slot in listItemSlots. If entry 1 is selected in state 4, the result is
        // listItemSlots[1].
        return ((int[]) get("listItemSlots"))[((int[]) get("listSelectionByState"))[state()]];
    }

    /** Moves down the list until its selected entry is item slot; fails if it has none. */
    Phone choose(int slot) throws Exception {
        // At most 16 DOWN presses; the check after the loop fails if the slot was never reached,
        // whether the list ended or wrapped.
        for (int i = 0; i < 16 && item() != slot; i++) {
            action(Canvas.DOWN);
        }
        if (item() != slot) {
            throw new AssertionError("no entry " + slot + " in the list of state " + state());
        }
        return this;
    }

    /** String id of the loaded language, null while not loaded. */
    String text(int id) throws Exception {
        return ((String[]) get("loadedStrings"))[id];
    }

    /** The text last given to dialog box slot (0 text box, 2 description, 3 message, 4 menu). */
    String box(int slot) throws Exception {
        // The slot's object is read through its own runtime class, whose field content holds the
        // last text given.
        Object box = ((Object[]) get("textBoxes"))[slot];
        Field text = box.getClass().getDeclaredField("content");
        text.setAccessible(true);
        return (String) text.get(box);
    }

    /** Waits until the game shows one of the states; fails after WAIT ms. */
    Phone await(int... states) throws Exception {
        return await(WAIT, states);
    }

    /** Waits until the game shows one of the states; fails after wait ms. */
    Phone await(long wait, int... states) throws Exception {
        return until(wait, "state " + Arrays.toString(states), () -> {
            int now = state();
            return Arrays.stream(states).anyMatch(s -> s == now);
        });
    }

    /** Waits until static field name of the game equals value; fails after WAIT ms. */
    Phone await(String name, Object value) throws Exception {
        // The comparison uses equals on boxed values, so the value's type must match the field's:
        // await("soundVolume", 1) needs an int field.
        return until(name + " " + value, () -> value.equals(get(name)));
    }

    /** Waits until int static field name of the game is at least value; fails after WAIT ms. */
    Phone awaitAtLeast(String name, int value) throws Exception {
        // The cast needs an int field; a wider type throws ClassCastException.
        return until(name + " >= " + value, () -> (Integer) get(name) >= value);
    }

    /** Waits until the MIDlet has ended itself (notifyDestroyed); fails after WAIT ms. */
    Phone awaitEnd() throws Exception {
        // Compared by identity: it is done once the emulator's current MIDlet is no longer this
        // one.
        return until("the end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    private Phone until(String what, Callable<Boolean> done) throws Exception {
        return until(WAIT, what, done);
    }

    private Phone until(long wait, String what, Callable<Boolean> done) throws Exception {
        // The condition is checked before the time limit, so even a wait of 0 evaluates it once.
        long end = System.currentTimeMillis() + wait;
        while (!done.call()) {
            // The error is checked on every round, so an exception fails the test at once instead
            // of after a timeout.
            check();
            if (System.currentTimeMillis() > end) {
                // The message gives the state at the moment of timeout, which is itself read by
                // reflection.
                throw new AssertionError(what + " not reached; state " + state());
            }
            Thread.sleep(20);
        }
        // A final check catches an exception thrown during the round that met the condition.
        check();
        return this;
    }

    /** The pixels of the game's 128 x 160 frame as last painted. */
    static int[] screen() {
        // The casts hold for the J2SE device that launch selects.
        J2SEMutableImage image = (J2SEMutableImage) device.getDisplayComponent().getDisplayImage();
        // Copies the top-left 128 x 160 region row by row into a new array of 20480 ARGB ints,
        // with a scan width of 128.
        return ((BufferedImage) image.getImage()).getRGB(0, 0, 128, 160, null, 0, 128);
    }

    /** Writes data as record 1 of RecordStore name (the MIDlet reads it at its next start). */
    static void save(String name, byte[] data) throws Exception {
        // Opens the same in-memory store the MIDlet will open, creating it if it is missing, and
        // always closes it in finally.
        RecordStore rs = RecordStore.openRecordStore(name, true);
        try {
            // In a new or empty store, addRecord gives ID 1, the first ID in RMS; otherwise record
            // 1 is overwritten, so the store must still have it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Record 1 of RecordStore name, or null when the store does not exist. */
    static byte[] record(String name) throws Exception {
        RecordStore rs;
        try {
            rs = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreNotFoundException missing) {
            return null;
        }
        try {
            // A store that exists without record 1 throws here instead of giving null.
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }
}
