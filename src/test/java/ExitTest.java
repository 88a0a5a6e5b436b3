/*
 * Checks that, with no game under way, UP wraps the menu selection from PLAY to EXIT and FIRE then
 * ends the MIDlet.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void theExitItemWithNoGameEndsTheMidlet() {
        Emulator.startAtMenu();
        GMIDlet midlet = GMIDlet.gameCanvas.midlet;
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        Emulator.press(Emulator.UP);
        Emulator.display().keyPressed(Emulator.FIRE);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, "the end of the MIDlet");
    }
}
