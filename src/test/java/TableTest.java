/*
 * JUnit tests drive a BaccaratCanvas through the Emulator's key presses, then read its private
 * arrays and public fields to check betting, dealing, payouts, game over, pausing and sound. Every
 * test shares one GameCanvas started at the menu and begins with Emulator.newGame on it, so each
 * test depends on newGame giving a fresh table. assertRound recomputes the third-card rules and
 * the payout from the dealt cards and checks them against the game's message and bankroll.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableTest {

    /**
     * Set once by start before any test runs, and reused by all of them.
     */
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Emulator.startAtMenu();
    }

    /**
     * Typed shortcut for reading one of the game's int[] fields by name.
     */
    private static int[] ints(BaccaratCanvas game, String name) {
        return Emulator.field(game, name);
    }

    @Test
    public void betsGoOnThePickedSpotUpTo500AndTheTakeBackSpotReturnsThem() {
        BaccaratCanvas game = Emulator.newGame(canvas);
        // the tie spot and the 10 chip to begin with
        Emulator.press(Emulator.FIRE);
        // FIRE put 10 on the tie spot; DOWN then FIRE puts 10 on the banker spot.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        assertArrayEquals(new int[] {10, 10, 0}, ints(game, "betAmounts"));
        // a player bet gives the banker bet back
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        // The bankroll started at 2000, and 20 is now on the table.
        assertArrayEquals(new int[] {10, 0, 10}, ints(game, "betAmounts"));
        assertEquals(1980, game.bankroll);
        // Five presses add 400 in all, so the player spot holds 410, within the 500 limit.
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        assertArrayEquals(new int[] {10, 0, 410}, ints(game, "betAmounts"));
        Emulator.press(Emulator.LEFT, Emulator.LEFT, Emulator.FIRE);
        assertArrayEquals(new int[] {10, 0, 411}, ints(game, "betAmounts"));
        // 2000 minus 10 on the tie and 411 on the player leaves 1579.
        assertEquals(1579, game.bankroll);
        Emulator.press(Emulator.LEFT, Emulator.LEFT, Emulator.FIRE);
        assertArrayEquals(new int[] {0, 0, 0}, ints(game, "betAmounts"));
        assertEquals(2000, game.bankroll);
    }

    // checks the round just dealt against the third-card rules and the payouts
    private static void assertRound(BaccaratCanvas game, int bankroll, int[] bets) {
        int[] value = Emulator.field(BaccaratCanvas.class, "cardValues");
        int[] player = ints(game, "playerCards");
        int[] banker = ints(game, "bankerCards");
        // A hand's value is the sum of its card values mod 10, so cards worth 7 and 6 give 3.
        int playerTwo = (value[player[0]] + value[player[1]]) % 10;
        int bankerTwo = (value[banker[0]] + value[banker[1]]) % 10;
        // A two-card 8 or 9 on either side means neither side draws.
        boolean natural = playerTwo >= 8 || bankerTwo >= 8;
        boolean playerDraws = !natural && playerTwo <= 5;
        // A slot holding 0 means no card was dealt, as the checks below show.
        int third = value[player[2]];
        // If the player stood, the banker draws on 0 to 5; otherwise the banker's draw depends on
        // the player's third card, so a banker 4 against a third card worth 1 stands.
        boolean bankerDraws = !natural && (playerDraws
                ? bankerTwo <= 2 || bankerTwo == 3 && third != 8 || bankerTwo == 4 && third >= 2 && third <= 7
                        || bankerTwo == 5 && third >= 4 && third <= 7 || bankerTwo == 6 && third >= 6 && third <= 7
                : bankerTwo <= 5);
        // Both hands go into each failure message.
        String hands = java.util.Arrays.toString(player) + " " + java.util.Arrays.toString(banker);
        assertTrue(hands, player[0] > 0 && player[1] > 0 && banker[0] > 0 && banker[1] > 0);
        assertEquals(hands, playerDraws, player[2] > 0);
        assertEquals(hands, bankerDraws, banker[2] > 0);

        int playerTotal = (value[player[0]] + value[player[1]] + value[player[2]]) % 10;
        int bankerTotal = (value[banker[0]] + value[banker[1]] + value[banker[2]]) % 10;
        String message = Emulator.field(game, "message");
        if (playerTotal > bankerTotal) {
            assertEquals("PLAYER WINS!", message);
            // The player bet returns the stake plus an even win, so a bet of 20 adds 40.
            assertEquals(bankroll + 2 * bets[2], game.bankroll);
        } else if (playerTotal < bankerTotal) {
            assertEquals("BANKER WINS!", message);
            // The banker win loses 5% with integer division, so a bet of 20 adds 40 - 1 = 39.
            assertEquals(bankroll + 2 * bets[1] - 5 * bets[1] / 100, game.bankroll);
        } else {
            assertEquals("TIE!", message);
            // A tie returns nine times the tie bet, so 10 adds 90.
            assertEquals(bankroll + 9 * bets[0], game.bankroll);
        }
    }

    @Test
    public void theDealAsksForABetThenDealsPaysAndTheNextKeyClearsTheTable() {
        BaccaratCanvas game = Emulator.newGame(canvas);
        // Three DOWNs from the tie spot reach the deal spot, and with nothing bet no cards are
        // dealt.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertEquals("Raise your Bet!", Emulator.field(game, "message"));
        assertEquals(0, ints(game, "playerCards")[0]);
        // UP goes back to the player spot, two presses bet 20, and DOWN then FIRE deals.
        Emulator.press(Emulator.UP, Emulator.FIRE, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        assertRound(game, 1980, new int[] {0, 0, 20});
        // the player's and the banker's totals
        int[] screen = Emulator.screen(canvas);
        // The screen is read row by row, 176 pixels wide, so this is row 30 at column 21.
        assertEquals(0xFFFFFF, screen[30 * 176 + 21]);
        assertEquals(0xFFFFFF, screen[30 * 176 + 104]);
        // Any key after a finished round clears the whole table.
        Emulator.press(Emulator.UP);
        assertArrayEquals(new int[] {0, 0, 0}, ints(game, "playerCards"));
        assertArrayEquals(new int[] {0, 0, 0}, ints(game, "bankerCards"));
        assertArrayEquals(new int[] {0, 0, 0}, ints(game, "betAmounts"));
        assertArrayEquals(new int[] {0, 0, 0}, ints(game, "payouts"));
    }

    @Test
    public void fortyRoundsAreDealtByTheRulesWithoutTheDealHanging() {
        BaccaratCanvas game = Emulator.newGame(canvas);
        for (int round = 0; round < 40; round++) {
            // Odd and even rounds alternate 20 on the banker or the player, each with 10 on the
            // tie.
            int[] bets = round % 2 == 0 ? new int[] {10, 0, 20} : new int[] {10, 20, 0};
            Emulator.press(Emulator.FIRE, Emulator.DOWN);
            if (bets[1] > 0) {
                Emulator.press(Emulator.FIRE, Emulator.FIRE);
            }
            Emulator.press(Emulator.DOWN);
            if (bets[2] > 0) {
                Emulator.press(Emulator.FIRE, Emulator.FIRE);
            }
            // Read after the bets leave the bankroll, because assertRound adds the payout to this
            // value.
            int bankroll = game.bankroll;
            Emulator.press(Emulator.DOWN, Emulator.FIRE);
            assertRound(game, bankroll, bets);
            // clears the table and goes back to the tie spot
            Emulator.press(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP);
        }
    }

    @Test
    public void aBetTakesNoMoreThanTheBankrollHolds() {
        BaccaratCanvas game = Emulator.newGame(canvas);
        // 3 is less than the 10 chip, so the bet is cut to what the bankroll holds and a second
        // press adds nothing.
        game.setBankroll(3);
        Emulator.press(Emulator.FIRE);
        assertEquals(3, ints(game, "betAmounts")[0]);
        assertEquals(0, game.bankroll);
        Emulator.press(Emulator.FIRE);
        assertEquals(3, ints(game, "betAmounts")[0]);
        assertEquals(0, game.bankroll);
    }

    @Test
    public void aBankrollOfZeroAfterARoundShowsGameOverThenTheMenu() {
        BaccaratCanvas game = Emulator.newGame(canvas);
        // a tie bet of the whole bankroll, until a round loses it
        for (int round = 0; round < 20 && canvas.inGame; round++) {
            // Four UPs clear the last round and return to the tie spot; the bankroll is reset to
            // 10 so each round stakes all of it.
            Emulator.press(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP);
            game.setBankroll(10);
            Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        }
        assertEquals(0, game.bankroll);
        // The game expects state 14 straight after the losing round, before waiting for state 0.
        assertEquals(14, canvas.state);
        Emulator.waitFor(() -> canvas.state == 0, "the menu");
        assertFalse(canvas.hasGame);
    }

    @Test
    public void theRightSoftKeyOrHidingPausesAndPlayResumesTheSameTable() {
        BaccaratCanvas game = Emulator.newGame(canvas);
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        assertEquals(0, canvas.state);
        int[] screen = Emulator.screen(canvas);
        // Each character is 6 pixels wide, and the menu rows sit 55 pixels apart from row 34.
        assertEquals("RESUME".length() * 6, Emulator.inkWidth(screen, 34));
        assertEquals("QUIT GAME".length() * 6, Emulator.inkWidth(screen, 34 + 55));
        Emulator.press(Emulator.FIRE);
        assertEquals(10, canvas.state);
        assertSame(game, canvas.game);
        assertEquals(10, ints(game, "betAmounts")[0]);

        // Showing another screen hides the canvas, as an incoming call would.
        GMIDlet.display.setCurrent(new Form("A call"));
        Emulator.sync();
        GMIDlet.display.setCurrent(canvas);
        Emulator.sync();
        assertEquals(0, canvas.state);
        assertTrue(canvas.hasGame);
        Emulator.press(Emulator.FIRE);
        assertEquals(10, canvas.state);
        assertSame(game, canvas.game);
        assertEquals(10, ints(game, "betAmounts")[0]);
    }

    @Test
    public void withSoundOnTheTunePlaysDuringAGameAndStopsAtTheMenu() {
        Emulator.newGame(canvas);
        Emulator.press(Emulator.RIGHT_SOFT);
        // Menu item 2 toggles the sound, first on and later off.
        Emulator.select(canvas, 2);
        Emulator.press(Emulator.FIRE);
        assertTrue(canvas.sfxOn);
        Emulator.newGame(canvas);
        // The MIDlet's player is read from its static field.
        Player player = Emulator.field(GMIDlet.class, "player");
        assertEquals(Player.STARTED, player.getState());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertNotEquals(Player.STARTED, player.getState());
        Emulator.select(canvas, 2);
        Emulator.press(Emulator.FIRE);
        assertFalse(canvas.sfxOn);
    }
}
