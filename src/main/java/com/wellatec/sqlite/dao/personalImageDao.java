package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.personalImageEntity;

import java.util.List;

/** The household's pictures, addressed by hid, iintid and comid. */
public interface personalImageDao {

    List<personalImageEntity> getData(String hid, String iintid, String comid);

    /** Stores the household's pictures unless it already has a row. */
    void insert(String hid, String iintid, String comid, personalImageEntity image);

    void update_building_image_inners(String hid, String iintid, String comid, int count, String json);

    void deleteAll();
}
