/*
 * Plays level 0's normal stage from a prepared save, opens the pause menu with the right soft key,
 * and checks the level clock against real sleeps. It also checks that a restart rebuilds the rig.
 * Fields are read by name from the running MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The in-level menu key (right soft, slot 11): the pause menu, its entries, the level clock. */
public class PauseTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** Level 0's normal stage, continued from a save, in play. */
    private void playLevelZero() throws Exception {
        phone = CollectTest.withSave(CollectTest.save(0, false, 7000, 7000, 1, 0, -1, 0),
                "Multi-Language-Options: en");
        CollectTest.play(phone, 0);
        phone.await(25).choose(24).press(Phone.LEFT_SOFT).await(38).await(40);
    }

    /**
     * Level 0's normal stage continued from a save: the menu key pauses it (75, 64) and the clock
     * stands; controls and help open and come back; Resume runs the clock on; Main menu, Yes
     * leaves the level for the main menu.
     */
    @Test
    public void pauseMenuStopsTheClockUntilResumed() throws Exception {
        playLevelZero();
        // At least 300 ms played, which first confirms the clock is running.
        phone.awaitAtLeast("levelTimeMillis", 300);
        phone.press(Phone.RIGHT_SOFT).await(75).await(64);
        int clock = (Integer) phone.get("levelTimeMillis");
        Thread.sleep(1000);
        // A whole second of wall time must leave the clock unchanged while paused.
        assertEquals("clock paused", clock, phone.get("levelTimeMillis"));
        phone.choose(16).press(Phone.LEFT_SOFT).await(7).press(Phone.RIGHT_SOFT).await(64);
        phone.choose(32).press(Phone.LEFT_SOFT).await(60);
        phone.press(Phone.LEFT_SOFT).await(61).press(Phone.RIGHT_SOFT).await(60);
        phone.press(Phone.RIGHT_SOFT).await(64);
        assertEquals("clock paused", clock, phone.get("levelTimeMillis"));

        // After Resume, the clock must pass 600 ms beyond the paused value.
        phone.choose(15).press(Phone.LEFT_SOFT).await(40)
                .awaitAtLeast("levelTimeMillis", clock + 600);
        phone.press(Phone.RIGHT_SOFT).await(64).choose(40).press(Phone.LEFT_SOFT).await(77);
        phone.press(Phone.LEFT_SOFT).await(10).press(Phone.LEFT_SOFT).await(4);
    }

    /** Restart, Yes builds the level afresh: the rig's bodies start unturned (slip A9). */
    @Test
    public void restartedLevelStartsUnturned() throws Exception {
        playLevelZero();
        phone.press(Phone.RIGHT_SOFT).await(75).await(64);
        int[] angles = (int[]) phone.get("bodyAngle");
        // Every body is turned before the restart, so unturned bodies afterwards show a reset.
        java.util.Arrays.fill(angles, 90 << 12);
        // The angles array read before the restart is asserted afterwards, so the restart must
        // clear its first seven entries in place.
        phone.choose(39).press(Phone.LEFT_SOFT).await(76).press(Phone.LEFT_SOFT).await(38);
        // the normal stage's rig has bodies 0..6
        assertArrayEquals(new int[7], java.util.Arrays.copyOf(angles, 7));
    }
}
