/*
 * Tests the menu and its text screens on one emulated MIDlet that all tests share, judging by
 * canvas.state, the selected item's number, and by pixels of a freshly painted copy of the
 * 176-pixel-wide screen. Because the canvas carries over between tests, each test first selects
 * the item it begins from.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Emulator.startAtMenu();
    }

    // the colour in the middle of a menu item's row
    private static int itemColour(int[] screen, int item) {
        // Menu rows sit 11 pixels apart from row 34, so item 3 is read at x 88 of row 67.
        return screen[(34 + 11 * item) * 176 + 88];
    }

    @Test
    public void keysMoveTheSelectionWithWrappingAndTheSelectedItemIsRed() {
        Emulator.select(canvas, 0);
        int[] screen = Emulator.screen(canvas);
        assertEquals(0xFF0000, itemColour(screen, 0));
        assertEquals(0xFFFFFF, itemColour(screen, 1));
        // DOWN, '8', RIGHT and '6' each move one item down, so from 0 they reach 4.
        Emulator.press(Emulator.DOWN, '8', Emulator.RIGHT, '6');
        assertEquals(4, canvas.state);
        // From 4, three steps down pass 5 and 6 and wrap to 0.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        assertEquals(0, canvas.state);
        Emulator.press(Emulator.UP);
        assertEquals(6, canvas.state);
        // '2', LEFT and '4' each move one item up, so 6 becomes 3.
        Emulator.press('2', Emulator.LEFT, '4');
        assertEquals(3, canvas.state);
        screen = Emulator.screen(canvas);
        assertEquals(0xFF0000, itemColour(screen, 3));
        assertEquals(0xFFFFFF, itemColour(screen, 0));
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
        assertEquals(0, canvas.state);
    }

    @Test
    public void theSoundItemTogglesSoundAndReadsOffWhileSoundIsOff() {
        Emulator.select(canvas, 2);
        assertFalse(canvas.sfxOn);
        // Row 56 is item 2's row, and the 10 characters of SOUND: OFF at 6 pixels each give 60.
        assertEquals("SOUND: OFF".length() * 6, Emulator.inkWidth(Emulator.screen(canvas), 34 + 22));
        Emulator.press(Emulator.FIRE);
        assertTrue(canvas.sfxOn);
        assertEquals("SOUND: ON".length() * 6, Emulator.inkWidth(Emulator.screen(canvas), 34 + 22));
        Emulator.press(Emulator.FIRE);
        assertFalse(canvas.sfxOn);
    }

    // the width of each line that the text box shows
    private static int[] boxLines() {
        int[] screen = Emulator.screen(canvas);
        // Fifteen rows 10 pixels apart, from 34 to 174.
        int[] widths = new int[15];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = Emulator.inkWidth(screen, 34 + 10 * i);
        }
        return widths;
    }

    private static void assertTheBoxScrolls() {
        int[] top = boxLines();
        Emulator.press(Emulator.DOWN);
        int[] scrolled = boxLines();
        assertNotEquals(Arrays.toString(top), Arrays.toString(scrolled));
        // Scrolling down once must shift every shown line up by exactly one row.
        assertArrayEquals(Arrays.copyOfRange(top, 1, 15), Arrays.copyOfRange(scrolled, 0, 14));
        Emulator.press(Emulator.UP);
        assertArrayEquals(top, boxLines());
    }

    @Test
    public void helpAndAboutShowTheirTextsTheLongOneScrollsAndSelectReturns() {
        Emulator.select(canvas, 1);
        Emulator.press(Emulator.FIRE);
        assertEquals(23, canvas.state);
        // Help only needs some ink on its first line; About is the text checked for scrolling.
        assertTrue(boxLines()[0] > 0);
        Emulator.press(Emulator.FIRE);
        assertEquals(1, canvas.state);

        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE);
        assertEquals(24, canvas.state);
        assertTheBoxScrolls();
        Emulator.press(Emulator.FIRE);
        assertEquals(5, canvas.state);
    }
}
