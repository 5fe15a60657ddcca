/*
 * Suspends the running game in two ways, by pauseApp and by showing another screen over the
 * canvas, and checks that only the left soft key resumes it with the screen and the list selection
 * as they were.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Suspend (R 2, the paused screen) and resume (R 1) by the left soft key. */
public class SuspendTest {
    private Phone phone;

    @Before
    public void toTheMainMenu() throws Exception {
        phone = Phone.toMainMenu("Multi-Language-Options: en");
        // appRunState is 1 while running and 2 while suspended.
        assertEquals(1, phone.get("appRunState"));
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * pauseApp: the paused screen, where other keys are ignored, until the left soft key resumes
     * on the same screen.
     */
    @Test
    public void pauseAppWaitsForTheLeftSoftKey() throws Exception {
        int[] menu = Phone.screen();
        phone.pause();
        assertEquals(2, phone.get("appRunState"));
        Thread.sleep(300);
        // The frames are compared pixel for pixel: any change shows that the paused screen was
        // drawn over the menu.
        assertFalse("paused screen drawn", Arrays.equals(menu, Phone.screen()));
        // DOWN and the right soft key come while paused and must be ignored; only the left soft
        // key resumes.
        phone.action(Canvas.DOWN).press(Phone.RIGHT_SOFT).press(Phone.LEFT_SOFT)
                .await("appRunState", 1);
        assertEquals(4, phone.state());
        Thread.sleep(300);
        assertArrayEquals("menu drawn again", menu, Phone.screen());
        // Still slot 26, so the DOWN pressed while paused changed nothing; the next DOWN moves to
        // 29.
        assertEquals("selection kept", 26, phone.item());
        phone.action(Canvas.DOWN);
        assertEquals("keys work again", 29, phone.item());
    }

    /** Another screen over the canvas (hideNotify) suspends as well. */
    @Test
    public void hidingTheCanvasSuspends() throws Exception {
        Displayable canvas = phone.display().getCurrent();
        // Showing a Form takes the canvas off the display, which calls its hideNotify.
        phone.display().setCurrent(new Form("call"));
        phone.await("appRunState", 2);
        // Bringing the canvas back does not resume by itself; the left soft key is still needed.
        phone.display().setCurrent(canvas);
        phone.press(Phone.LEFT_SOFT).await("appRunState", 1);
        assertEquals(4, phone.state());
    }
}
