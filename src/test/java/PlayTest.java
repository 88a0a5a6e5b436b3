import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest {

    @Test
    public void playShowsTheLoadingBarThenATableWithA2000Bankroll() {
        GameCanvas canvas = Emulator.startAtMenu();
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> canvas.state == 10 && canvas.game != null, "the table");
        assertEquals(2000, canvas.game.bankroll);
        // the info row of the first game: the bankroll on the left, the total bet on the right
        int[] screen = Emulator.screen(canvas);
        assertEquals(0xFFFFFF, screen[120 * 176 + 5]);
        assertEquals(0xFFFFFF, screen[120 * 176 + 112]);
    }
}
