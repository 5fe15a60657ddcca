import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Test;

/** Typed cheat codes act only with the JAD's Enable-Cheats: TRUE. */
public class CheatTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * Collect chosen on the mode choice: locked (24) until *6377# unlocks it and all its levels
     * (the level list, 36).
     */
    private void unlockCollect(String cheats, int after) throws Exception {
        phone = Phone.toMainMenu("Enable-Cheats: " + cheats, "Multi-Language-Options: en");
        phone.press(Phone.LEFT_SOFT).await(23).action(Canvas.DOWN);
        phone.press(Phone.LEFT_SOFT).await(24).press(Phone.LEFT_SOFT).await(23);
        phone.type("*6377#").press(Phone.LEFT_SOFT).await(after);
    }

    @Test
    public void codeUnlocksTheCollectModeOnlyWhenEnabled() throws Exception {
        unlockCollect("FALSE", 24);
        phone.stop();
        unlockCollect("TRUE", 36);
    }
}
