/*
 * Checks start-up: states 111 and then 112 ignore FIRE, the splash (99) follows, and pressing a
 * key, here '7', until one takes brings the menu (state 0).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingLogoAndSplashIgnoreKeysUntilTheSplashThenAnyKeyShowsTheMenu() {
        GameCanvas canvas = Emulator.start();
        assertEquals(111, canvas.state);
        Emulator.press(Emulator.FIRE);
        assertEquals(111, canvas.state);
        Emulator.waitFor(() -> canvas.state == 112, "the logo");
        Emulator.press(Emulator.FIRE);
        assertEquals(112, canvas.state);
        Emulator.waitFor(() -> canvas.state == 99, "the splash");
        Emulator.waitFor(() -> {
            Emulator.press('7');
            return canvas.state == 0;
        }, "the menu");
    }
}
