/*
 * Tests score submission and the global scorecard on one emulated MIDlet shared by all tests. A
 * quit game reaches the submit prompt (state 27); FIRE there opens NameForm, whose OK shows the
 * summary on SubmitPointsForm, whose OK sends the score. Server tests route the MIDlet's HTTP
 * through a proxy on a free local port and run ScoreServer on it; each server prints a listening
 * line first, so the first recorded score is its second line. With nothing listening on the port,
 * requests fail.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class SubmitTest {

    private static GameCanvas canvas;
    private static GMIDlet midlet;

    @BeforeClass
    public static void start() {
        canvas = Emulator.startAtMenu();
        midlet = canvas.midlet;
    }

    private static Displayable current() {
        return GMIDlet.display.getCurrent();
    }

    /**
     * Assumes the form holds only StringItems and joins their texts.
     */
    private static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    // quits a new game with the chips bet on the tie spot, at the submit prompt
    private static void toSubmitPrompt(int chips) {
        Emulator.newGame(canvas);
        for (int i = 0; i < chips; i++) {
            // Each chip takes 10 from the final score: one gives 1990, none leaves 2000.
            Emulator.press(Emulator.FIRE);
        }
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.select(canvas, 5);
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        assertEquals(27, canvas.state);
    }

    // from the submit prompt through the name form to the summary
    private static void toSummary(String name, String email, String country) {
        Emulator.press(Emulator.FIRE);
        assertSame(midlet.nameForm, current());
        // The fields are filled directly, and only OK goes through the emulator's event queue.
        midlet.nameForm.nameField.setString(name);
        midlet.nameForm.emailField.setString(email);
        midlet.nameForm.countryField.setString(country);
        Emulator.command(midlet.nameForm, midlet.nameForm.okCommand);
        assertSame(midlet.submitPointsForm, current());
    }

    private static void submit(String name, int chips, Emulator.ScoreServer server) {
        // Counting the lines beforehand lets the wait notice this submission's line even after
        // earlier ones.
        int recorded = server.lines.size();
        toSubmitPrompt(chips);
        toSummary(name, "", "");
        Emulator.command(midlet.submitPointsForm, midlet.submitPointsForm.okCommand);
        Emulator.waitFor(() -> current() == canvas && server.lines.size() > recorded, "the submission");
    }

    @Test
    public void okSendsTheNameProfileAndScoreToTheServerAndShowsTheMenu() throws Exception {
        int port = Emulator.freePort();
        Emulator.proxy(port);
        Emulator.ScoreServer server = new Emulator.ScoreServer(port);
        try {
            toSubmitPrompt(1);
            toSummary("Jo Doe", "jo+cards@mail.example", "Trinidad & Tobago");
            assertEquals("Name: Jo Doe\nEmail: jo+cards@mail.example\nCountry: Trinidad & Tobago\nScore: 1990\n",
                    text(midlet.submitPointsForm));
            Emulator.command(midlet.submitPointsForm, midlet.submitPointsForm.okCommand);
            Emulator.waitFor(() -> current() == canvas, "the canvas");
            assertEquals(0, canvas.state);
            Emulator.waitFor(() -> server.lines.size() > 1, "the recorded score");
            // The form's connection reporting no URL is taken as closed before the server's line
            // is read.
            Emulator.waitFor(() -> midlet.submitPointsForm.connection.getURL() == null, "the connection to close");
            // The server records the name with its space as '_', while the email's '+' and the
            // country's '&' arrive as typed.
            assertEquals("recorded {game=baccarat, name=Jo_Doe, score=1990, series=1, email=jo+cards@mail.example,"
                    + " country=Trinidad & Tobago, UID=0}", server.lines.get(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownOkShowsConnectionFailedAndTryAgainSubmitsOnceItRuns() throws Exception {
        int port = Emulator.freePort();
        Emulator.proxy(port);
        toSubmitPrompt(0);
        toSummary("Al", "", "");
        Emulator.command(midlet.submitPointsForm, midlet.submitPointsForm.okCommand);
        // With nothing listening, OK leaves Connection Failed on the summary form.
        Emulator.waitFor(() -> text(midlet.submitPointsForm).contains("Connection Failed"), "the failure");
        Emulator.waitFor(() -> midlet.submitPointsForm.connection.getURL() == null, "the connection to close");
        // The server starts on the same port only now, so the retry is the first request it sees.
        Emulator.ScoreServer server = new Emulator.ScoreServer(port);
        try {
            Emulator.command(midlet.submitPointsForm, midlet.submitPointsForm.retryCommand);
            Emulator.waitFor(() -> current() == canvas && server.lines.size() > 1, "the submission");
            assertEquals("recorded {game=baccarat, name=Al, score=2000, series=1, email=, country=, UID=0}",
                    server.lines.get(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelOnTheSummaryShowsTheMenuAndOnTheNameFormTheCanvas() {
        toSubmitPrompt(0);
        Emulator.press(Emulator.FIRE);
        // Cancel on the name form shows the canvas still at the submit prompt.
        Emulator.command(midlet.nameForm, midlet.nameForm.cancelCommand);
        assertSame(canvas, current());
        assertEquals(27, canvas.state);
        toSummary("Al", "", "");
        // Cancel on the summary instead ends at the menu and empties the form.
        Emulator.command(midlet.submitPointsForm, midlet.submitPointsForm.cancelCommand);
        assertSame(canvas, current());
        assertEquals(0, canvas.state);
        assertEquals(0, midlet.submitPointsForm.size());
    }

    // from the menu's global scores item through its notice to the scorecard
    private static void toScorecard() {
        Emulator.select(canvas, 4);
        // GLOBAL SCORES first shows a notice (state 26), and FIRE there opens the scorecard asking
        // for 10 entries.
        Emulator.press(Emulator.FIRE);
        assertEquals(26, canvas.state);
        Emulator.press(Emulator.FIRE);
        assertSame(midlet.scoreScreen, current());
        assertEquals(10, midlet.scoreScreen.mode);
    }

    @Test
    public void theGlobalScorecardListsTheSubmittedScoresBestFirst() throws Exception {
        int port = Emulator.freePort();
        Emulator.proxy(port);
        // A fresh server holds only the two scores submitted here.
        Emulator.ScoreServer server = new Emulator.ScoreServer(port);
        try {
            // LOW bets two chips for 1980 and is sent first, yet HIGH, with 2000, heads the list.
            submit("LOW", 2, server);
            submit("HIGH", 0, server);
            toScorecard();
            // Waits until the retrieving notice gives way to the server's answer.
            Emulator.waitFor(() -> text(midlet.scoreScreen).startsWith("HIGH"), "the scorecard");
            assertEquals("HIGH 2000\nLOW 1980\n", text(midlet.scoreScreen));
        } finally {
            server.stop();
            // Back and RIGHT_SOFT return to the menu so the next test can select from it.
            Emulator.command(midlet.scoreScreen, midlet.scoreScreen.backCommand);
            Emulator.press(Emulator.RIGHT_SOFT);
        }
    }

    @Test
    public void withTheServerDownTheScorecardFailsAndBackLeadsToTheMenu() throws Exception {
        Emulator.proxy(Emulator.freePort());
        toScorecard();
        Emulator.waitFor(() -> text(midlet.scoreScreen).equals("Connection Failed\n"), "the failure");
        Emulator.command(midlet.scoreScreen, midlet.scoreScreen.backCommand);
        assertSame(canvas, current());
        Emulator.press(Emulator.RIGHT_SOFT);
        // Back shows the canvas, and RIGHT_SOFT there lands on menu item 4.
        assertEquals(4, canvas.state);
    }
}
