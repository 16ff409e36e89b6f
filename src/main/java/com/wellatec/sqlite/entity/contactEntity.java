/*
 * Mutable bean mirroring the six columns of table contact; with no declared constructor, a new
 * instance has null text fields and usage 0.
 */
package com.wellatec.sqlite.entity;

/**
 * One stored contact of table `contact`, keyed by (name, phone). pic holds the photos as "[b64, b64, …]".
 */
public class contactEntity {
    /**
     * name and phone form the primary key and are NOT NULL in the schema, so both must be set
     * before the row is stored.
     */
    private String name;
    private String phone;
    private String identification;
    private String note;
    private String pic;
    /**
     * Maps to an INTEGER NOT NULL column; as a primitive it always has a value.
     */
    private int usage;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getIdentification() { return identification; }
    public void setIdentification(String identification) { this.identification = identification; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public int getUsage() { return usage; }
    public void setUsage(int usage) { this.usage = usage; }
}
