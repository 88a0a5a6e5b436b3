// The player's details that are sent with a submitted score
public final class Profile {

    public String email = "";
    public String country = "";
}
