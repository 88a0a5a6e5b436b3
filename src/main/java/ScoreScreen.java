/*
 * Fetches the global scorecard over HTTP and shows it on this form. start clears the form, shows a
 * wait message and hands the request to a new thread; run builds the URL from the MIDlet's gameId
 * and series and from mode, so mode must be set before start. The whole response then replaces the
 * wait message, or a failure message does. Back returns to the canvas.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// Form that shows the global scorecard from the server
public final class ScoreScreen extends Form implements CommandListener, Runnable {

    public GMIDlet midlet;
    // how many entries to ask the server for
    public int mode;
    public Command backCommand;

    public ScoreScreen(GMIDlet midlet) {
        super("Global Scorecard");

        this.midlet = midlet;
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void start() {
        // Clearing first keeps a repeated start from stacking old results above the new ones.
        deleteAll();
        append("Retrieving scores please wait...");
        // Running the request on its own thread lets start return at once.
        new Thread(this).start();
    }

    // The server answers one line an entry, a name and its score, the best first.
    public final void run() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open("http://www.gamescores.example/backend/scorecard.asp?game="
                    + midlet.gameId
                    + "&series="
                    + midlet.series
                    + "&count="
                    + mode);
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reads byte by byte until read gives -1, then decodes the whole body as UTF-8.
            for (int b = in.read(); b != -1; b = in.read()) {
                body.write(b);
            }
            in.close();
            deleteAll();
            append(new String(body.toByteArray(), "UTF-8"));
        } catch (Exception exception) {
            exception.printStackTrace();
            deleteAll();
            append("Connection Failed\n");
        } finally {
            // The connection is closed on success and on failure alike.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == backCommand) {
            GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
        }
    }
}
