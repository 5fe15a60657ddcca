/*
 * Plays level 11 from a prepared save, ends it with the cheat code, and follows the
 * career-finished screens, checking the time bonus, the career total, its rating text, the best
 * total and the bytes saved to the record stores.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The end of a career: level 11 finished (from a save at its normal stage, ended by the cheat
 * code *9466#), the career-finished screens 11, 12, 13 with the total, its rating and the top
 * total, all saved.
 */
public class ResultsTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void finishedCareerShowsTotalAndRating() throws Exception {
        phone = CollectTest.withSave(CollectTest.save(11, false, 4000, 200000, 3, 11, 10, 0),
                "Multi-Language-Options: en", "Enable-Cheats: TRUE");
        CollectTest.play(phone, 0);
        phone.await(25).choose(24).press(Phone.LEFT_SOFT).await(38).await(40);
        // Lets some level time pass before the cheat, so that a time penalty is actually taken off
        // the bonus.
        phone.awaitAtLeast("levelElapsedMs", 300);
        phone.type("*9466#").await(35);
        // Integer arithmetic, with the product taken before the division: a levelTimeMillis of
        // 60000 gives 20000 - 1800000 / 1000 = 18200.
        int bonus = 20000 - (Integer) phone.get("levelTimeMillis") * 30 / 1000;
        assertEquals("time bonus", bonus, phone.get("lastLevelScore"));
        int total = 200000 + bonus;
        phone.pressUntil(Phone.LEFT_SOFT, 47);
        assertEquals(total, phone.get("careerTotalScore"));
        // One rating per full 75000 points, capped at the fifth: a total of 218200 gives 218200 /
        // 75000 = 2, so text 218.
        String rating = phone.text(216 + Math.min(total / 75000, 4));
        phone.press(Phone.LEFT_SOFT).await(11);
        assertEquals("top total", total, phone.get("bestCareerScore"));
        phone.press(Phone.LEFT_SOFT).await(12);
        // The screen's text joins the score, a "|", the rating and text 202 in one buffer.
        assertDrawn("Score: " + total + "|" + rating + phone.text(202));
        phone.press(Phone.LEFT_SOFT).await(13);
        assertDrawn(phone.text(201).replace("{1}", rating));
        phone.press(Phone.LEFT_SOFT).await(81).press(Phone.LEFT_SOFT).await(59);
        byte[] gd = Phone.record("piupgd");
        // Byte 7 of the game record is 12 once the career is finished; byte 9, the last open
        // collect level, is 11.
        assertEquals("career finished", 12, gd[7]);
        assertEquals("collect: levels 0..11 open", 11, gd[9]);
        assertEquals("top total saved", total, CareerTest.saved(23));
        phone.press(Phone.LEFT_SOFT).await(4);
    }

    /** The text the screen builds for drawing (sharedTextBuffer) each frame becomes expected. */
    private void assertDrawn(String expected) throws Exception {
        String drawn = null;
        for (int i = 0; i < 100 && !expected.equals(drawn); i++) {
            Thread.sleep(20);
            drawn = phone.get("sharedTextBuffer").toString();
        }
        assertEquals(expected, drawn);
    }
}
