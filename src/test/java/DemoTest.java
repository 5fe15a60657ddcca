import org.junit.After;
import org.junit.Test;

/** JAD Demo-Mode: TRUE: the demo notice after the sound prompt, the demo's own exit question. */
public class DemoTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    @Test
    public void demoNoticeAndExitQuestion() throws Exception {
        phone = Phone.start("Demo-Mode: TRUE", "Multi-Language-Options: en");
        phone.await(69).leave(Phone.LEFT_SOFT).await(66).press(Phone.LEFT_SOFT);
        phone.await(82).press(Phone.RIGHT_SOFT).await(4);
        phone.press(Phone.RIGHT_SOFT).await(49).press(Phone.RIGHT_SOFT).await(4);
    }
}
