/*
 * Mutable bean for one row of visitor_add_picture; each field mirrors the column of the same name
 * and is read and written only through its getter and setter pair. No constructor is declared, so
 * a new instance starts with id and now_id at 0 and every text field null.
 */
package com.wellatec.sqlite.entity;

/**
 * One visitor of a list-mode reservation (table `visitor_add_picture`), addressed by now_id; image1..5
 * hold bare Base64 JPEGs.
 */
public class addVisitorEntity {
    /**
     * Primary key column, which the schema declares AUTOINCREMENT.
     */
    private int id;
    /**
     * Groups rows: the visitors of one reservation share this value, and getSelect filters on it.
     */
    private int now_id;
    private String name;
    private String cellphone;
    /**
     * The parking and car fields are plain text columns that the schema allows to be null.
     */
    private String parkType;
    private String carColor;
    private String parkid;
    private String carLabel;
    private String carId;
    /**
     * image1 to image5 are nullable TEXT columns, so a visitor with fewer than five pictures keeps
     * null in the unused ones.
     */
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getNow_id() { return now_id; }
    public void setNow_id(int now_id) { this.now_id = now_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCellphone() { return cellphone; }
    public void setCellphone(String cellphone) { this.cellphone = cellphone; }
    public String getParkType() { return parkType; }
    public void setParkType(String parkType) { this.parkType = parkType; }
    public String getCarColor() { return carColor; }
    public void setCarColor(String carColor) { this.carColor = carColor; }
    public String getParkid() { return parkid; }
    public void setParkid(String parkid) { this.parkid = parkid; }
    public String getCarLabel() { return carLabel; }
    public void setCarLabel(String carLabel) { this.carLabel = carLabel; }
    public String getCarId() { return carId; }
    public void setCarId(String carId) { this.carId = carId; }
    public String getImage1() { return image1; }
    public void setImage1(String image1) { this.image1 = image1; }
    public String getImage2() { return image2; }
    public void setImage2(String image2) { this.image2 = image2; }
    public String getImage3() { return image3; }
    public void setImage3(String image3) { this.image3 = image3; }
    public String getImage4() { return image4; }
    public void setImage4(String image4) { this.image4 = image4; }
    public String getImage5() { return image5; }
    public void setImage5(String image5) { this.image5 = image5; }
}
