/*
 * Walks a first start on empty stores through the splash, "Start", the language list, the sound
 * prompt and the main menu; any wait that times out, or an exception from the MIDlet, fails it.
 */
import org.junit.After;
import org.junit.Test;

/** The MIDlet starts in the emulator from the built classes and resources and the JAD. */
public class StartUpTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /** Start-up: loading, splash, "Start", the language list, the sound prompt, the main menu. */
    @Test
    public void startsToTheMainMenu() throws Exception {
        phone = Phone.start();
        phone.await(69).leave(Phone.LEFT_SOFT);
        phone.await(22).press(Phone.LEFT_SOFT);
        phone.await(66).press(Phone.LEFT_SOFT);
        phone.await(4);
    }
}
