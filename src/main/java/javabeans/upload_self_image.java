package javabeans;

/** The answer to uploading the profile picture. */
public class upload_self_image {
    private String result;

    public String getResult() { return result; }
}
