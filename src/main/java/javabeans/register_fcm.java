package javabeans;

/** The server's answer to a device registration. */
public class register_fcm {
    private String result;

    public String getResult() { return result; }
}
