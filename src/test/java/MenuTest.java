/*
 * Runs the main menu of a default start through its entries with soft keys and arrow actions,
 * waiting for each screen by number. It also calls the line-breaking method directly to check
 * where it ends a line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The main menu's entries, each to its screen and back (Select left, Back right). */
public class MenuTest {
    private Phone phone;

    @Before
    public void toTheMainMenu() throws Exception {
        phone = Phone.toMainMenu();
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void playOptionsAndHelpOpenAndComeBack() throws Exception {
        assertEquals("first entry", 26, phone.item());
        phone.press(Phone.LEFT_SOFT).await(23).press(Phone.RIGHT_SOFT).await(4);
        phone.choose(29).press(Phone.LEFT_SOFT).await(62).press(Phone.RIGHT_SOFT).await(4);
        phone.choose(32).press(Phone.LEFT_SOFT).await(60);
        phone.press(Phone.LEFT_SOFT).await(61).press(Phone.RIGHT_SOFT).await(60);
        phone.press(Phone.RIGHT_SOFT).await(4);
    }

    /** The right soft key asks before the game ends: No stays, Yes ends it. */
    @Test
    public void exitAsksFirst() throws Exception {
        phone.press(Phone.RIGHT_SOFT).await(54).press(Phone.RIGHT_SOFT).await(4);
        phone.press(Phone.RIGHT_SOFT).await(54).press(Phone.LEFT_SOFT).awaitEnd();
        // After Yes, the MIDlet's state reads 0 once the game has ended.
        assertEquals(0, phone.state());
    }

    /** UP on the first entry wraps to the last, About, whose pages turn left and right. */
    @Test
    public void aboutPagesTurnBothWays() throws Exception {
        phone.action(Canvas.UP);
        assertEquals("last entry", 33, phone.item());
        phone.press(Phone.LEFT_SOFT).await(55);
        assertEquals(0, phone.get("aboutPageIndex"));
        // RIGHT from page 0 visits 1 and 2 and then wraps back to 0.
        int[] right = {1, 2, 0};
        for (int page : right) {
            phone.action(Canvas.RIGHT).await("aboutPageIndex", page).await(55);
        }
        // LEFT from page 0 wraps the other way, to the last page, 2.
        phone.action(Canvas.LEFT).await("aboutPageIndex", 2).await(55).press(Phone.RIGHT_SOFT)
                .await(4);
    }

    /**
     * Line breaking of the texts (style 0): a line that fills up on a space takes the spaces, and
     * the next word starts the next line whole, at every width.
     */
    @Test
    public void aLineFullOnSpacesLeavesTheNextWordWhole() throws Throwable {
        String text = "ab  cd";
        Class<?>[] types = {int.class, int.class, String.class, int.class};
        // Every width from 1 to 59 is tried, so every place the line can fill up, including on
        // either of the two spaces, is covered.
        for (int width = 1; width < 60; width++) {
            // Called with style 0 from index 0, like TextBox does; the returned count of fitting
            // characters cuts out the first line.
            String line = text.substring(0,
                    (Integer) phone.call("countCharsFittingLine", types, 0, width, text, 0));
            // A line ending in c would mean the word cd was split.
            assertFalse("width " + width + ": \"" + line + "\"", line.endsWith("c"));
        }
    }
}
