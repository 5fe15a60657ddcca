/*
 * Drives the Options menu to change the language and sound volume, then checks the bytes written
 * to the piupla and piupgd stores and that a restart reads them back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;

/** Language and sound settings: chosen by keys, saved in the record stores, read at start. */
public class SettingsTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** Options, then its Sound entry (item slot 21). */
    private void toTheSoundEntry() throws Exception {
        // Slot 29 is the main menu's Options entry, 62 the options list it opens.
        phone.choose(29).press(Phone.LEFT_SOFT).await(62).choose(21);
    }

    private int volume() throws Exception {
        return (Integer) phone.call("getMusicVolume");
    }

    /** The first-run language list and the volume, saved and read back at the next start. */
    @Test
    public void languageAndVolumeSurviveARestart() throws Exception {
        // Empty stores, so the first-run language list (22) comes up after "Start".
        phone = Phone.start().await(69).leave(Phone.LEFT_SOFT);
        // One DOWN selects the second language, which is saved as byte 1, German.
        phone.await(22).action(Canvas.DOWN).press(Phone.LEFT_SOFT);
        phone.await(66).press(Phone.LEFT_SOFT).await(4);
        assertArrayEquals("piupla: German", new byte[] {1}, Phone.record("piupla"));
        toTheSoundEntry();
        // The volume starts at 3, so two LEFT presses bring it to 1.
        phone.action(Canvas.LEFT).action(Canvas.LEFT).await("soundVolume", 1);
        // Leaving the options list writes piupgd.
        phone.press(Phone.RIGHT_SOFT).await(3);
        byte[] saved = Phone.record("piupgd");
        assertEquals("piupgd volume", 1, saved[27]);
        // Option text in German, kept to compare with the text loaded after the restart.
        String options = phone.text(34);

        phone = phone.restart().await(69).leave(Phone.LEFT_SOFT);
        // no language list this time
        phone.await(66).press(Phone.LEFT_SOFT).await(4);
        assertEquals("de", phone.get("languageCode"));
        assertEquals(options, phone.text(34));
        assertEquals(1, volume());
        // read at start, saved again after a change and its undoing: the same record
        RecordStore.deleteRecordStore("piupgd");
        toTheSoundEntry();
        // A RIGHT and then a LEFT make a change and undo it, so the volume ends where it was read.
        phone.action(Canvas.RIGHT).await("soundVolume", 2)
                .action(Canvas.LEFT).await("soundVolume", 1);
        phone.press(Phone.RIGHT_SOFT).await(3);
        assertArrayEquals("piupgd round trip", saved, Phone.record("piupgd"));
    }

    /** Options, Language: another language reloads the texts and is saved. */
    @Test
    public void languageChangeReloadsTheTexts() throws Exception {
        phone = Phone.toMainMenu();
        String english = phone.text(34);
        phone.choose(29).press(Phone.LEFT_SOFT).await(62).choose(35).press(Phone.LEFT_SOFT);
        // The language list is state 83; two DOWN presses pick the third entry, saved as byte 2,
        // Spanish.
        phone.await(83).action(Canvas.DOWN).action(Canvas.DOWN).press(Phone.LEFT_SOFT).await(62);
        assertEquals("es", phone.get("languageCode"));
        assertNotEquals(english, phone.text(34));
        assertArrayEquals("piupla: Spanish", new byte[] {2}, Phone.record("piupla"));
    }

    /** LEFT and RIGHT on the Sound entry step the volume by one, wrapping within 0..4. */
    @Test
    public void volumeStepsWithinZeroToFour() throws Exception {
        phone = Phone.toMainMenu("Multi-Language-Options: en");
        toTheSoundEntry();
        // The volume is 3 on first run.
        assertEquals(3, volume());
        // From 3, RIGHT goes to 4 and then wraps to 0, then to 1.
        int[] right = {4, 0, 1};
        for (int v : right) {
            phone.action(Canvas.RIGHT).await("soundVolume", v);
            assertEquals(v, volume());
        }
        // From 1, LEFT goes to 0 and then wraps to 4.
        int[] left = {0, 4};
        for (int v : left) {
            phone.action(Canvas.LEFT).await("soundVolume", v);
            assertEquals(v, volume());
        }
    }
}
