/*
 * Saves a career after level 0's flight stage, restarts the MIDlet and continues it. It checks
 * that the level score is read on start-up, written again at offset 15 of piupgd, and counted into
 * the total.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** A saved career continues after a restart at the stage reached, with its scores. */
public class ContinueTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * Saved after level 0's flight stage; after a restart Play, Career, Continue loads level 0's
     * normal stage, and the flight's level score aP is kept (slip A5) and saved again.
     */
    @Test
    public void savedCareerContinuesAfterARestart() throws Exception {
        phone = CareerTest.newCareer();
        CareerTest.fly(phone);
        int flight = (Integer) phone.get("lastLevelScore");
        phone.await(43).pressUntil(Phone.LEFT_SOFT, 38);
        // A new Phone replaces the old one, and the restarted game passes its start screens 69 and
        // 66 before reaching the menu.
        phone = phone.restart().await(69).leave(Phone.LEFT_SOFT).await(66);
        phone.press(Phone.LEFT_SOFT).await(4);
        assertEquals("level score read", flight, phone.get("lastLevelScore"));
        phone.press(Phone.LEFT_SOFT).await(23).press(Phone.LEFT_SOFT).await(25);
        // Continue (24) loads the saved stage instead of starting the career over.
        phone.choose(24).press(Phone.LEFT_SOFT).await(38);
        assertEquals(0, phone.get("currentLevel"));
        assertEquals("normal stage", false, phone.get("inFlightStage"));
        assertEquals("level score saved again", flight, CareerTest.saved(15));
        assertEquals("total", flight, phone.get("careerTotalScore"));
    }
}
