/*
 * Declares the database operations on softWaresEntity records: batch insert, deletion by identity
 * and versionID or of all rows, and lookups.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.softWaresEntity;

import java.util.List;

public interface softWaresDao {

    long[] insert(List<softWaresEntity> weathers);

    public void delete(String identity, String versionID);

    public void deleteAll();

    List<softWaresEntity> getSelect(String identity, String versionID);

    List<softWaresEntity> getAll();
}
