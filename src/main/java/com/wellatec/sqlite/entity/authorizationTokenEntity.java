/*
 * Immutable holder for one row of authorization_token, built by getAll from the four stored
 * columns. The row's id column has no field here, so it is neither set on insert nor read back.
 */
package com.wellatec.sqlite.entity;

/** The login token (table `authorization_token`); access and refresh tokens carry their "Bearer " prefix. */
public class authorizationTokenEntity {
    private final String token_type;
    /**
     * A primitive int, matching the schema's NOT NULL expires_in column.
     */
    private final int expires_in;
    private final String access_token;
    private final String refresh_token;

    public authorizationTokenEntity(String token_type, int expires_in, String access_token, String refresh_token) {
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }

    public String getToken_type() { return token_type; }
    public int getExpires_in() { return expires_in; }
    public String getAccess_token() { return access_token; }
    public String getRefresh_token() { return refresh_token; }
}
