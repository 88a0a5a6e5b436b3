import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// Form that asks for the player's name and profile before the score is submitted
public final class NameForm extends Form implements CommandListener {

    public GMIDlet midlet;
    public TextField nameField;
    public TextField emailField;
    public TextField countryField;
    // Scores are saved under this name, which holds a default until the player enters one.
    public String playerName = "PLAYER";
    public Command okCommand;
    public Command cancelCommand;

    public NameForm(GMIDlet midlet) {
        super("Enter Your Name");

        this.midlet = midlet;
        nameField = new TextField("Name:", playerName, 20, TextField.ANY);
        emailField = new TextField("Email:", midlet.profile.email, 64, TextField.EMAILADDR);
        countryField = new TextField("Country:", midlet.profile.country, 32, TextField.ANY);
        append(nameField);
        append(emailField);
        append(countryField);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * OK keeps the entries and shows the summary of the submission. Cancel returns to the canvas.
     */
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == okCommand) {
            playerName = nameField.getString();
            midlet.profile.email = emailField.getString();
            midlet.profile.country = countryField.getString();
            midlet.submitPointsForm.showSummary(GMIDlet.gameCanvas.score, playerName);
            GMIDlet.display.setCurrent(midlet.submitPointsForm);
        } else if (cmd == cancelCommand) {
            GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
        }
    }
}
