package com.wellatec.sqlite.entity;

/** One software module the community has enabled (table `softwares`): its identity and version. */
public class softWaresEntity {
    private final String identity;
    private final String versionID;

    public softWaresEntity(String identity, String versionID) {
        this.identity = identity;
        this.versionID = versionID;
    }

    public String getIdentity() { return identity; }
    public String getVersionID() { return versionID; }
}
