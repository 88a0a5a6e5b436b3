/*
 * Tests the local scores on one shared emulated MIDlet, with the record store named scores deleted
 * before each test so none starts with saved scores. Scores come from the 2000 bankroll less what
 * is on the table: each FIRE at a new table with its starting chip takes 10, so one gives 1990 and
 * two give 1980. Screen checks count white pixels, 6 per character, along the scores screen's
 * rows, which start at row 57 and are 13 apart.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreboardTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Emulator.startAtMenu();
    }

    @Before
    public void noScores() {
        try {
            // A store that does not exist yet throws, which is ignored.
            RecordStore.deleteRecordStore("scores");
        } catch (Exception e) {
        }
    }

    // the width of the name on each row of the scores screen
    private static int[] nameWidths() {
        Emulator.select(canvas, 3);
        Emulator.press(Emulator.FIRE);
        assertEquals(22, canvas.state);
        int[] screen = Emulator.screen(canvas);
        Emulator.press(Emulator.FIRE);
        assertEquals(3, canvas.state);
        int[] widths = new int[5];
        for (int row = 0; row < 5; row++) {
            for (int x = 40; x < 136; x++) {
                // White pixels between x 40 and 135 are counted, 6 per character of the name.
                if (screen[(57 + 13 * row) * 176 + x] == 0xFFFFFF) {
                    widths[row]++;
                }
            }
        }
        return widths;
    }

    @Test
    public void scoresWithNothingSavedShowEmptyAndSelectReturns() {
        Emulator.select(canvas, 3);
        Emulator.press(Emulator.FIRE);
        assertEquals(22, canvas.state);
        int[] screen = Emulator.screen(canvas);
        assertEquals("EMPTY".length() * 6, Emulator.inkWidth(screen, 108));
        // Row 57, the first score row, stays blank.
        assertEquals(0, Emulator.inkWidth(screen, 57));
        Emulator.press(Emulator.FIRE);
        assertEquals(3, canvas.state);
    }

    @Test
    public void quittingAGameAsksFirstAndLeadsToTheSubmitPromptWithTheBankroll() {
        Emulator.newGame(canvas);
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE);
        // QUIT GAME first asks (state 12), and RIGHT_SOFT there keeps the game and returns to the
        // menu.
        assertEquals(12, canvas.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, canvas.state);
        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        // A second FIRE confirms and reaches the submit prompt (27) with the bankroll as score.
        assertEquals(27, canvas.state);
        assertEquals(1990, canvas.score);
        Emulator.press(Emulator.RIGHT_SOFT);

        Emulator.newGame(canvas);
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT_SOFT);
        Emulator.select(canvas, 6);
        // With a game under way, EXIT also leads to the submit prompt instead of ending the
        // MIDlet.
        Emulator.press(Emulator.FIRE);
        assertEquals(27, canvas.state);
        assertEquals(1980, canvas.score);
        Emulator.press(Emulator.RIGHT_SOFT);
    }

    @Test
    public void noAtTheSubmitPromptSavesTheScoreUnderThePlayersNameAndEndsTheGame() {
        Emulator.newGame(canvas);
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT_SOFT);
        assertEquals(0, canvas.state);
        assertFalse(canvas.hasGame);
        assertNull(canvas.game);
        assertArrayEquals(new String[][] {{"PLAYER", "1990"}}, new Scoreboard().getScores());
        // PLAYER's six characters give 36 pixels, and the other four rows are empty.
        assertArrayEquals(new int[] {36, 0, 0, 0, 0}, nameWidths());
    }

    @Test
    public void withFiveSavedAHigherScoreReplacesTheLowestAndALowerOneIsNotSaved() throws Exception {
        String[] names = {"A", "BB", "CCC", "DDDD", "EEEEE"};
        for (int i = 0; i < names.length; i++) {
            // Saves A 1000, BB 1100, CCC 1200, DDDD 1300 and EEEEE 1400 directly.
            new Scoreboard().addScore("" + (1000 + 100 * i), null, names[i]);
        }
        Emulator.newGame(canvas);
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.RIGHT_SOFT);
        // The screen lists the best first: PLAYER's 1990 on top, then EEEEE down to BB, with A's
        // 1000 gone.
        assertArrayEquals(new int[] {36, 30, 24, 18, 12}, nameWidths());

        // 1000 on the table leaves a score of 1000, below the lowest saved 1100
        Emulator.newGame(canvas);
        // Ten FIREs with the chip picked by RIGHT, five on one bet spot and five on another, put
        // the 1000 down.
        Emulator.press(Emulator.RIGHT, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        assertEquals(1000, canvas.score);
        Emulator.press(Emulator.RIGHT_SOFT);
        // getScores orders the lowest first, and the five entries are unchanged.
        assertArrayEquals(new String[][] {{"BB", "1100"}, {"CCC", "1200"}, {"DDDD", "1300"}, {"EEEEE", "1400"},
            {"PLAYER", "1990"}}, new Scoreboard().getScores());
    }
}
