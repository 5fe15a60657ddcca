/*
 * Starts the MIDlet in demo mode and walks from the demo notice through help to the demo exit
 * question. Along the way it checks the load key, the help text and the one URL the phone is asked
 * to open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;

/**
 * JAD Demo-Mode: TRUE: the demo notice after the sound prompt, the demo's load groups, the demo
 * suffix of the help texts, and the demo's own exit question, whose Yes opens Demo-Mode-Game-Url.
 */
public class DemoTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void demoNoticeLoadGroupsHelpSuffixAndExitUrl() throws Exception {
        Requests.clear();
        phone = Phone.start("Demo-Mode: TRUE", "Demo-Mode-Game-Url: http://example.com/buy",
                "Multi-Language-Options: en");
        phone.await(69).leave(Phone.LEFT_SOFT).await(66).press(Phone.LEFT_SOFT);
        phone.await(82).press(Phone.RIGHT_SOFT).await(4);
        int key = (Integer) phone.get("loadKey");
        // The load key is the settings plan's bits 0x4038 with the demo's bits 0x8001 set as well.
        assertEquals("load key of the settings plan, with the demo groups", 0x4038 | 0x8001, key);

        phone.choose(32).press(Phone.LEFT_SOFT).await(60).press(Phone.LEFT_SOFT).await(61);
        Method text = phone.midlet.getClass().getClassLoader().loadClass("TextBox")
                .getDeclaredMethod("activeText");     // the text of the open text box
        text.setAccessible(true);
        Object help = text.invoke(null);
        // The help shows text 70 with text 54 appended.
        assertTrue("help text " + help, help.equals(phone.text(70) + phone.text(54)));
        phone.press(Phone.RIGHT_SOFT).await(60).press(Phone.RIGHT_SOFT).await(4);

        phone.press(Phone.RIGHT_SOFT).await(49).press(Phone.RIGHT_SOFT).await(4);
        phone.press(Phone.RIGHT_SOFT).await(49);
        // Pressed straight on the display, since the game ends during the press and no release
        // would follow.
        phone.display().keyPressed(Phone.LEFT_SOFT);    // Yes: the game ends in the key press
        phone.awaitEnd();
        // Requests holds what the game asked the platform to open: exactly one URL, the
        // Demo-Mode-Game-Url value.
        assertEquals(Collections.singletonList("http://example.com/buy"), Requests.urls());
    }
}
