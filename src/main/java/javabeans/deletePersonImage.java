package javabeans;

/** The answer to deleting the profile picture. */
public class deletePersonImage {
    private String result;

    public String getResult() { return result; }
}
