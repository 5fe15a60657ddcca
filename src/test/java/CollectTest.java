/*
 * Writes a piupgd record by hand and restarts the MIDlet so it loads that record. It then plays
 * Collect mode to check which levels the list offers and how a level's best count is kept. Other
 * tests reuse the save and play helpers to start from a prepared career.
 */
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Test;

/**
 * Collect mode (issue 4, mode 1): locked until career level 0 is finished, then its level list
 * offers the levels the career has finished; the best count of a level is kept and shown.
 */
public class CollectTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * A piupgd record, as AppTHQPiup.saveRecord("gd") writes it: career at level h (its flight or
     * normal stage) with level score lastLevelScore and total careerTotalScore, mode bits
     * unlockedModeBits, unlocked levels unlockedLevelByMode and level 0's best count.
     */
    static byte[] save(int h, boolean flight, int levelScore, int total, int modes,
            int career, int collect, int best0) {
        // 40 bytes with big-endian ints and zeros beyond what is written; the layout must match
        // what the game reads, or the loaded fields come out shifted.
        ByteBuffer b = ByteBuffer.allocate(40);
        byte stage = (byte) (flight ? 1 : 0);
        // Bytes 4 and 5 hold the stage flag, 6 and 7 the level, 8 and 9 the unlocked level of
        // career and collect, and 10 the mode bits.
        b.put(new byte[] {1, 0, 0, 0, stage, stage, (byte) h, (byte) h, (byte) career,
                (byte) collect, (byte) modes});
        // levelScore lands at offset 15, total at 19 and best0 at 28, the offsets the other tests
        // read back.
        b.putInt(0).putInt(levelScore).putInt(total).putInt(0).put((byte) 3).put((byte) best0);
        return b.array();
    }

    /** The main menu of the game started again on a phone whose piupgd is gd. */
    static Phone withSave(byte[] gd, String... props) throws Exception {
        Phone phone = Phone.toMainMenu(props);
        // Saved after a first start has reached the menu, then the game is restarted so the new
        // run reads this record on start-up.
        Phone.save("piupgd", gd);
        phone = phone.restart().await(69).leave(Phone.LEFT_SOFT).await(66);
        return phone.press(Phone.LEFT_SOFT).await(4);
    }

    /** Play, then mode m (0 career, 1 collect) chosen on the mode list. */
    static void play(Phone phone, int mode) throws Exception {
        phone.press(Phone.LEFT_SOFT).await(23);
        // Steps DOWN until the highlighted index equals the mode, so the choice does not depend on
        // where the list starts.
        while ((Integer) phone.get("choiceListIndex") != mode) {
            phone.action(Canvas.DOWN);
        }
        phone.press(Phone.LEFT_SOFT);
    }

    /** Level 0 in collect mode from its list entry: RIGHT held to the goal, the result (32). */
    private void collectLevelZero() throws Exception {
        phone.press(Phone.LEFT_SOFT).await(38, 40);
        CareerTest.drive(phone);
        phone.await(32);
    }

    /**
     * Locked while career level 0 is unfinished; once it is finished the list offers level 0,
     * whose target (3) is collected on the way to the goal: a new best, saved and shown.
     */
    @Test
    public void collectOpensAfterCareerLevelZero() throws Exception {
        phone = withSave(save(0, false, 7000, 7000, 1, 0, -1, 0), "Multi-Language-Options: en");
        play(phone, 1);
        // With mode bits 1 and a collect level of -1, Collect shows locked (24), and the soft keys
        // lead back to the main menu 4.
        phone.await(24).press(Phone.LEFT_SOFT).await(23).press(Phone.RIGHT_SOFT).await(4);
        play(phone, 0);
        phone.await(25).choose(24).press(Phone.LEFT_SOFT).await(38);
        CareerTest.drive(phone);
        phone.pressUntil(Phone.LEFT_SOFT, 15).press(Phone.LEFT_SOFT).await(9);
        phone.press(Phone.RIGHT_SOFT).await(4);

        play(phone, 1);
        phone.await(36);
        assertEquals("levels offered", 1, phone.get("choiceListSize"));
        assertEquals("Best 0 of 3", phone.box(2));
        collectLevelZero();
        assertEquals(3, phone.get("collectedCount"));
        // 3 beats the saved best of 0, so New best! is shown and 3 is written to byte 28.
        assertEquals("Collected 3 of 3. Target reached. New best!", phone.box(4));
        phone.press(Phone.LEFT_SOFT).await(31).press(Phone.LEFT_SOFT).await(44);
        assertEquals("saved best", 3, Phone.record("piupgd")[28]);
        phone.press(Phone.RIGHT_SOFT).await(36);
        assertEquals("Best 3 of 3", phone.box(2));
    }

    /**
     * The list opens on the last open level (1, with the career at level 2) and describes that
     * level, not the career's. A count below the level's best leaves the best (counting stops at
     * the target, 3 on level 0, so the higher best comes from the save).
     */
    @Test
    public void lowerCountKeepsTheBest() throws Exception {
        // Career at level 2, Collect open to level 1 with mode bits 3, and a saved best of 5 on
        // level 0.
        phone = withSave(save(2, true, 0, 26658, 3, 2, 1, 5), "Multi-Language-Options: en");
        play(phone, 1);
        // Three frames (Q) on, the list's once-action has run
        phone.await(36).awaitAtLeast("paintFrameCount", (Integer) phone.get("paintFrameCount") + 3);
        assertEquals("Best 0 of 3", phone.box(2));
        phone.action(Canvas.UP);
        assertEquals("Best 5 of 3", phone.box(2));
        collectLevelZero();
        // 3 does not beat 5, so New best! is missing and byte 28 stays 5.
        assertEquals("Collected 3 of 3. Target reached.", phone.box(4));
        phone.press(Phone.LEFT_SOFT).await(31).press(Phone.LEFT_SOFT).await(44);
        assertEquals("saved best", 5, Phone.record("piupgd")[28]);
        phone.press(Phone.RIGHT_SOFT).await(36);
        assertEquals("Best 5 of 3", phone.box(2));
    }
}
