// Texts of the menu and of the page screen
public final class MenuStrings {

    // one text a menu state, 0 to 6
    public static final String[] items = {"PLAY", "HELP", "SOUND: ON", "SCORES", "GLOBAL SCORES", "ABOUT", "EXIT"};

    // shown instead of items 0, 1 and 5 while a suspended game exists, and of item 2 while sound is off
    public static final String[] altItems = {"RESUME", "HELP", "SOUND: OFF", "SCORES", "GLOBAL SCORES", "QUIT GAME", "EXIT"};

    public static final String[] pageLines = {
        "UP/DOWN: PICK A BET",
        "OR THE DEAL ROW",
        "LEFT/RIGHT: PICK",
        "A CHIP",
        "5: BET OR DEAL",
        "RIGHT KEY: MENU"
    };
}
