/*
 * Builds the main menu with different JAD link properties and checks which link entries it lists.
 * It then selects one and checks that the game ends after asking once for its URL. Requests is
 * cleared before each test, so only that test's requests are compared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main menu's link entries: the game link (slot 41, GameLinkEnabled: TRUE) and the free
 * content link (slot 31, FreeContentLink-Enabled: TRUE) end the game and ask the phone, once, to
 * open their URL.
 */
public class LinkTest {
    private static final int FREE_CONTENT = 31, GAME_LINK = 41;
    private Phone phone;

    @Before
    public void listen() {
        Requests.clear();
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** The item slots of the main menu's entries. */
    private List<Integer> entries() throws Exception {
        // Reads the menu's slot array and count from the MIDlet's fields; only the first
        // listItemCount slots are live entries, and the rest of the array is ignored.
        int[] slots = (int[]) phone.get("listItemSlots");
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < (Integer) phone.get("listItemCount"); i++) {
            list.add(slots[i]);
        }
        return list;
    }

    /** Select on the chosen entry: the game ends in the key press (no release follows). */
    private void select() throws Exception {
        phone.display().keyPressed(Phone.LEFT_SOFT);
        phone.awaitEnd();
    }

    @Test
    public void gameLinkOpensItsUrl() throws Exception {
        phone = Phone.toMainMenu("GameLinkEnabled: TRUE", "GameUrl-en: http://example.com/game",
                "Multi-Language-Options: en");
        phone.choose(GAME_LINK);
        select();
        // A singleton list shows the URL was requested exactly once.
        assertEquals(Collections.singletonList("http://example.com/game"), Requests.urls());
    }

    /** The language's URL and label: German here. */
    @Test
    public void freeContentShowsItsLabelAndOpensItsUrl() throws Exception {
        phone = Phone.toMainMenu("FreeContentLink-Enabled: TRUE",
                "FreeContentLink-Url-de: http://example.com/gratis",
                "FreeContentLink-MenuItem-de: Gratis", "FreeContentLink-Url-en: http://example.com/free",
                "Multi-Language-Options: de");
        phone.choose(FREE_CONTENT);
        // With language de, the -de label and URL are taken over the -en ones.
        assertEquals("the entry's label", "Gratis", phone.get("freeContentLinkLabel"));
        select();
        assertEquals(Collections.singletonList("http://example.com/gratis"), Requests.urls());
    }

    /** URLs without the enabling properties: neither entry. */
    @Test
    public void noEntriesWithoutTheirProperties() throws Exception {
        phone = Phone.toMainMenu("GameUrl-en: http://example.com/game",
                "FreeContentLink-Url-en: http://example.com/free",
                "FreeContentLink-MenuItem-en: Free", "Multi-Language-Options: en");
        assertFalse(entries().contains(FREE_CONTENT));
        assertFalse(entries().contains(GAME_LINK));
    }
}
