/*
 * Declares the data operations on list-mode reservation visitors: inserting one entity, updating
 * entities in bulk, rewriting one row's fields, deleting one or all rows, and reading all rows or
 * one reservation's rows.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.addVisitorEntity;

import java.util.List;

/**
 * Visitors of a list-mode reservation; updateData, delete and getSelect address rows by now_id.
 */
public interface addVisitorDao {

    long insert(addVisitorEntity data);

    void updateUsers(addVisitorEntity... datas);

    void updateData(int id, String name, String cellNumber, String range, String museum,
                    String museumid, String place, String placeid, String pic, String pic2, String pic3,
                    String timeTemp, String tempPic);

    void delete(int id);

    void deleteAll();

    List<addVisitorEntity> getAll();

    List<addVisitorEntity> getSelect(int now_id);

    int getMaxIndex();
}
