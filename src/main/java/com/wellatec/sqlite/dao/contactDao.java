/*
 * Declares the database operations on contactEntity records: single and batch insert, deletion by
 * name and phone or of all rows, and lookups.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.contactEntity;

import java.util.List;

public interface contactDao {

    long insert(contactEntity weather);

    long[] insert(List<contactEntity> weathers);

    public void delete(String name, String phone);

    public void deleteAll();

    List<contactEntity> getContact(String name, String phone);

    List<contactEntity> getContact();
}
