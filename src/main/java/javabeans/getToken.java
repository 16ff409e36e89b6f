/*
 * Holds the token type, the lifetime, and the access and refresh tokens.
 */
package javabeans;

/** The OAuth token the login page hands over. */
public class getToken {
    private String token_type;
    /**
     * A plain int, so a reply without it reads as 0.
     */
    private int expires_in;
    private String access_token;
    private String refresh_token;

    public String getToken_type() { return token_type; }
    public int getExpires_in() { return expires_in; }
    public String getAccess_token() { return access_token; }
    public String getRefresh_token() { return refresh_token; }
}
