/*
 * Types the main-menu debug codes and checks what they draw by reading pixels of the
 * 128-pixel-wide screen buffer, along with the layout check's result string. Each check follows
 * its code after a short sleep, which gives the game frames to repaint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The debug codes, typed on the main menu, act without Enable-Cheats. */
public class DebugCodeTest {
    private static final int WHITE = 0xffffff, GREEN = 0x00ff00;
    private Phone phone;

    @Before
    public void toTheMainMenu() throws Exception {
        phone = Phone.toMainMenu("Multi-Language-Options: en");
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    private static int pixel(int x, int y) {
        // Pixels are stored row by row, 128 per row; the mask drops the alpha byte so colours
        // compare as RGB.
        return Phone.screen()[y * 128 + x] & 0xffffff;
    }

    /** The first row of the screen with a black pixel (the glyphs of /fnt style 5), or -1. */
    private static int firstGlyphRow() {
        int[] screen = Phone.screen();
        for (int i = 0; i < screen.length; i++) {
            if ((screen[i] & 0xffffff) == 0) {
                // The index of the first black pixel divided by the row width gives its row.
                return i / 128;
            }
        }
        return -1;
    }

    /** *878#: the white memory test screen ("TST true") for 2.5 s, then the menu again. */
    @Test
    public void memoryTestShowsForTwoAndAHalfSeconds() throws Exception {
        assertNotEquals("menu background", WHITE, pixel(2, 2));
        phone.type("*878#");
        long shown = System.currentTimeMillis();
        assertEquals("test screen", WHITE, pixel(2, 2));
        // Sleeps until 2 s after the screen first showed, so the check falls inside the 2.5 s.
        Thread.sleep(2000 - (System.currentTimeMillis() - shown));
        assertEquals("test screen after 2 s", WHITE, pixel(2, 2));
        // This ends at 3.5 s, past the 2.5 s, so the menu should be back.
        Thread.sleep(1500);
        assertNotEquals("menu after 3.5 s", WHITE, pixel(2, 2));
    }

    /**
     * *787#: the layout check of /$check over the loaded texts; green (the top half) when every
     * text fits, red text listing the failures otherwise. The same code again hides it.
     */
    @Test
    public void layoutCheckShowsGreen() throws Exception {
        phone.type("*787#");
        Thread.sleep(300);
        assertEquals("failures " + phone.get("stringCheckResult"), "",
                phone.get("stringCheckResult"));
        assertEquals(GREEN, pixel(10, 10));
        // A pixel in the lower half keeps another colour, as green covers only the top half.
        assertNotEquals(GREEN, pixel(10, 120));
        phone.type("*787#");
        Thread.sleep(300);
        assertNotEquals(GREEN, pixel(10, 10));
    }

    /**
     * *368#: the glyph overview of the next bitmap-font style (only style 5), glyphs on grey;
     * *3682# scrolls it up 80 rows, *3688# back; *368# again goes past the last style and hides it.
     */
    @Test
    public void glyphOverviewShowsAndScrolls() throws Exception {
        phone.type("*368#");
        Thread.sleep(300);
        assertEquals("grey", 0x666666, pixel(2, 2));
        int top = firstGlyphRow();
        assertNotEquals("glyphs", -1, top);
        phone.type("*3682#");
        Thread.sleep(300);
        // When the glyphs start fewer than 80 rows down, the first black row after scrolling is
        // row 0.
        assertEquals("scrolled up", Math.max(top - 80, 0), firstGlyphRow());
        phone.type("*3688#");
        Thread.sleep(300);
        assertEquals("back", top, firstGlyphRow());
        phone.type("*368#");
        Thread.sleep(300);
        assertNotEquals("closed", 0x666666, pixel(2, 2));
    }
}
