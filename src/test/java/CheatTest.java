/*
 * Types cheat codes through the Phone harness and checks their effects on the MIDlet's named
 * fields: whether the JAD property enables them, whether they mark cheatUsed, and what each code
 * changes in the flight stage. Each code acts when its last key is typed, so the tests read a
 * value just before finishing a code and compare it just after.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Test;

/**
 * Typed cheat codes act only with the JAD's Enable-Cheats: TRUE, and a code that acts marks the
 * saved game (cheatUsed, byte 3 of piupgd).
 */
public class CheatTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    private boolean marked() throws Exception {
        return (Boolean) phone.get("cheatUsed");
    }

    /**
     * Collect chosen on the mode choice: locked (24) until *6377# unlocks it and all its levels
     * (the level list, 36).
     */
    private void unlockCollect(String cheats, int after) throws Exception {
        phone = Phone.toMainMenu("Enable-Cheats: " + cheats, "Multi-Language-Options: en");
        phone.press(Phone.LEFT_SOFT).await(23).action(Canvas.DOWN);
        phone.press(Phone.LEFT_SOFT).await(24).press(Phone.LEFT_SOFT).await(23);
        // The screen reached after the code tells the two cases apart: still locked at 24 when the
        // code did nothing, the level list 36 when it unlocked Collect.
        phone.type("*6377#").press(Phone.LEFT_SOFT).await(after);
    }

    /**
     * Then, in the first collect level: *2234# fills its count to the target, *9466# completes the
     * level, and the collect result (32) follows.
     */
    @Test
    public void codesActOnlyWhenEnabled() throws Exception {
        unlockCollect("FALSE", 24);
        assertEquals("marked without Enable-Cheats", false, marked());
        // The first phone is stopped before the second starts with cheats enabled.
        phone.stop();
        unlockCollect("TRUE", 36);
        assertTrue("marked", marked());
        phone.press(Phone.LEFT_SOFT).await(38, 40).await(40);
        phone.type("*2234#");
        assertEquals("count filled to the target", phone.get("collectTarget"),
                phone.get("collectedCount"));
        phone.type("*9466#").await(32);
    }

    private int number(String name) throws Exception {
        return (Integer) phone.get(name);
    }

    private void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Polls every 20 ms until the condition holds, and fails once Phone.WAIT milliseconds have
        // passed.
        long end = System.currentTimeMillis() + Phone.WAIT;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + " not reached");
            }
            Thread.sleep(20);
        }
    }

    /**
     * In the flight stage of the first career level: fuel (*6438#), a minute on the clock
     * (*9083#), every collect count at its target (*2232#), the next level and the last level
     * reached (*6398#, *2383#), the cheat message (*6674#), and the level ended, not completed
     * (*6837#: the level-failed screen 39).
     */
    @Test
    public void codesInTheFlightStage() throws Exception {
        phone = Phone.toMainMenu("Enable-Cheats: TRUE", "Multi-Language-Options: en");
        phone.press(Phone.LEFT_SOFT).await(23).press(Phone.LEFT_SOFT).await(27);
        phone.press(Phone.LEFT_SOFT).await(29).press(Phone.LEFT_SOFT).await(19);
        phone.press('0').await(21).press('0').await(9).press(Phone.LEFT_SOFT).await(40);
        assertEquals("not marked before a code", false, marked());

        // Fuel must first drop well below its full amount, so that the rise after the code can be
        // measured.
        waitFor("fuel below 1400", () -> number("flightFuel") < 1400);
        phone.type("*6438");
        // Read before the closing # so the comparison sees only what the code added.
        int fuel = number("flightFuel");
        phone.type("#");
        assertTrue("refuelled from " + fuel, number("flightFuel") > fuel + 100);
        assertTrue("marked", marked());

        int clock = number("levelTimeMillis");
        phone.type("*9083#");
        assertEquals("a minute more", clock + 60000, number("levelTimeMillis"));

        phone.type("*2232#");
        // Twelve levels in pairs, with targets rising from 3 to 8.
        byte[] targets = {3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8};
        assertArrayEquals("collect counts", targets, (byte[]) phone.get("bestCollectedByLevel"));

        phone.type("*6398#");
        assertEquals("next level", 1, number("currentLevel"));
        phone.type("*2383#");
        assertEquals("last level", 11, number("currentLevel"));

        phone.type("*6674#").await(42);
        // TextBox is loaded through the MIDlet's class loader so the call reaches the running
        // game's own static state; activeText is not public, so setAccessible is needed.
        Method text = phone.midlet.getClass().getClassLoader().loadClass("TextBox")
                .getDeclaredMethod("activeText");     // the text of the open text box
        text.setAccessible(true);
        assertEquals("the cheat message", phone.text(70), text.invoke(null));
        phone.leave(Phone.LEFT_SOFT).await(40);      // OK, after More on each page

        // The first wait takes 35 or 39, and the second insists on 39, the level-failed screen.
        phone.type("*6837#").await(35, 39).await(39);
    }
}
