package com.wellatec.sqlite.entity;

/**
 * The pictures of one household (table `personal_image`, keyed by hid, iintid, comid): the recognition
 * pictures and the building pictures as JSON objects of URLs or paths, and the company picture's URL.
 */
public class personalImageEntity {
    private final String recognition;
    private final String building_image_inners;
    private final String origin_building_image_inners;
    private final String company_image_white;

    public personalImageEntity(String recognition, String building_image_inners,
                               String origin_building_image_inners, String company_image_white) {
        this.recognition = recognition;
        this.building_image_inners = building_image_inners;
        this.origin_building_image_inners = origin_building_image_inners;
        this.company_image_white = company_image_white;
    }

    public String getRecognition() { return recognition; }
    public String getBuilding_image_inners() { return building_image_inners; }
    public String getOrigin_building_image_inners() { return origin_building_image_inners; }
    public String getCompany_image_white() { return company_image_white; }
}
