/*
 * Plays career level 0 end to end on the Phone harness by pressing keys and waiting for screen
 * states by number. It then checks the scores the MIDlet holds in named fields against their
 * formulas and reads the saved piupgd record back. Other tests reuse these helpers when they need
 * a fresh career or a finished stage.
 */
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Test;

/**
 * Career mode (issue 4): a new career from the main menu, level 0 played by keys (its flight
 * stage, then its normal stage), its results, and the next level unlocked and saved.
 */
public class CareerTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** Main menu, Play, Career, Normal, the intro pages: level 0's flight intro (9). */
    static Phone newCareer() throws Exception {
        Phone phone = Phone.toMainMenu("Multi-Language-Options: en");
        // Each press waits for the screen it should lead to, so a wrong menu path fails at the
        // first step that misses its state.
        phone.press(Phone.LEFT_SOFT).await(23).press(Phone.LEFT_SOFT).await(27);
        phone.press(Phone.LEFT_SOFT).await(29).press(Phone.LEFT_SOFT).await(19);
        return phone.action(Canvas.FIRE).await(21).action(Canvas.FIRE).await(9);
    }

    /**
     * From the flight intro: FIRE held while the wind carries the balloon over the hill, about
     * six seconds (100 ticks of the level's tick clock bk).
     */
    static void fly(Phone phone) throws Exception {
        // How long FIRE is held is timed by the level's own elapsed clock, not by wall time, so
        // slow frames still give the full flight.
        phone.press(Phone.LEFT_SOFT).await(40).hold(Canvas.FIRE)
                .awaitAtLeast("levelElapsedMs", 6000);
        phone.release(Canvas.FIRE).await(35);
    }

    /** From the level name card: RIGHT held to the goal. */
    static void drive(Phone phone) throws Exception {
        phone.await(40).hold(Canvas.RIGHT).await(35);
        phone.release(Canvas.RIGHT);
    }

    /** The s32 at offset of the saved piupgd (15 aP, 19 aN, 23 aO). */
    static int saved(int offset) throws Exception {
        // ByteBuffer reads big-endian, so the four bytes at offset form the int with the first
        // byte highest.
        return ByteBuffer.wrap(Phone.record("piupgd"), offset, 4).getInt();
    }

    /**
     * Both stages of level 0: the flight stage scores its fuel, the normal stage its time, the
     * total is shown on the rating, and level 1 is unlocked (unlockedLevelByMode[0] = 1) and saved.
     */
    @Test
    public void finishingLevelZeroUnlocksLevelOne() throws Exception {
        phone = newCareer();
        fly(phone);
        int flight = (Integer) phone.get("lastLevelScore");
        // With flightFuel 800, for example, 800 >> 4 = 50 and the score is 2500 + 75 * 50 = 6250.
        assertEquals("flight score: base and fuel",
                2500 + 75 * ((Integer) phone.get("flightFuel") >> 4), flight);
        phone.await(43).pressUntil(Phone.LEFT_SOFT, 38);
        // Byte 4 holds the stage flag: it is 0 after the flight, as the normal stage comes next.
        assertEquals("saved before the normal stage", 0, Phone.record("piupgd")[4]);
        assertEquals("saved total", flight, saved(19));

        drive(phone);
        int normal = (Integer) phone.get("lastLevelScore");
        // Integer division: 12345 ms gives 12345 * 30 / 1000 = 370, so a bonus of 19630.
        assertEquals("time bonus", 20000 - (Integer) phone.get("levelTimeMillis") * 30 / 1000,
                normal);
        phone.pressUntil(Phone.LEFT_SOFT, 47);
        assertEquals("total on the rating", flight + normal, phone.get("careerTotalScore"));
        phone.press(Phone.LEFT_SOFT).await(15).press(Phone.LEFT_SOFT).await(9);
        assertEquals(1, phone.get("currentLevel"));
        byte[] gd = Phone.record("piupgd");
        assertEquals("saved level", 1, gd[7]);
        assertEquals("saved: level 1 unlocked (unlockedLevelByMode[0])", 1, gd[8]);
        // Level 1 starts again with its flight stage, so the flag is back to 1.
        assertEquals("saved: its flight stage", 1, gd[4]);
        assertEquals("saved total", flight + normal, saved(19));
    }

    /** Without FIRE the balloon stays at the hill until the fuel is out: failed, OK retries. */
    @Test
    public void failedFlightIsRetried() throws Exception {
        phone = newCareer();
        // The longer timeout lets the fuel run out on its own before the failed screen 39 appears.
        phone.press(Phone.LEFT_SOFT).await(40).await(45000L, 39);
        assertEquals(0, phone.get("flightFuel"));
        phone.press(Phone.LEFT_SOFT).await(9);
        assertEquals(0, phone.get("currentLevel"));
        assertEquals("fuel refilled", 1600, phone.get("flightFuel"));
        phone.press(Phone.LEFT_SOFT).await(40);
    }

    /**
     * Ten minutes on a level (the clock aQ set to just below them): "Time is up." during play,
     * and the level then ends with no time bonus and "Time over" on the tally.
     */
    @Test
    public void timeUpLeavesNoTimeBonus() throws Exception {
        phone = CollectTest.withSave(CollectTest.save(0, false, 7000, 7000, 1, 0, -1, 0),
                "Multi-Language-Options: en");
        CollectTest.play(phone, 0);
        phone.await(25).choose(24).press(Phone.LEFT_SOFT).await(38).await(40);
        // 100 ms below ten minutes, so the limit passes within a few frames.
        phone.set("levelTimeMillis", 599_900);
        phone.await(42);
        assertEquals(phone.text(203), phone.box(3));
        phone.press(Phone.LEFT_SOFT).await(40);
        drive(phone);
        assertEquals("no time bonus", 0, phone.get("lastLevelScore"));
        phone.pressUntil(Phone.LEFT_SOFT, 47);
        // The save's total of 7000 plus a level score of zero.
        assertEquals("total", 7000, phone.get("careerTotalScore"));
    }
}
