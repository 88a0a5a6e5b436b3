import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the canvas and the forms, and plays the game's tune
public final class GMIDlet extends MIDlet {

    public static Display display;
    public static GameCanvas gameCanvas;
    // the Graphics of the canvas's latest paint
    public static Graphics graphics;
    private static Player player;

    public NameForm nameForm;
    public SubmitPointsForm submitPointsForm;
    public ScoreScreen scoreScreen;
    public Profile profile = new Profile();
    public String gameId = "baccarat";
    public String series = "1";
    public String userID = "0";

    public void startApp() {
        // A resumed MIDlet shows the canvas it already has.
        if (gameCanvas == null) {
            display = Display.getDisplay(this);
            gameCanvas = new GameCanvas(this);
            gameCanvas.loadMenu();
            // the canvas's run loads the fonts and images
            new Thread(gameCanvas).start();
            submitPointsForm = new SubmitPointsForm(this);
            nameForm = new NameForm(this);
            scoreScreen = new ScoreScreen(this);
        }
        display.setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        stopSound();
    }

    // Plays the tune in a loop. A device that cannot play it only logs the failure.
    public static void startSound() {
        try {
            if (player == null) {
                InputStream in = GMIDlet.class.getResourceAsStream("/tune.mid");
                player = Manager.createPlayer(in, "audio/midi");
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            System.out.println("Unable to play the tune " + e);
        }
    }

    public static void stopSound() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            System.out.println("Unable to stop the tune " + e);
        }
    }
}
