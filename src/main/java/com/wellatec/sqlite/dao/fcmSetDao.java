package com.wellatec.sqlite.dao;

/** Table `fcm_set`, which the app only empties. */
public interface fcmSetDao {

    void deleteAll();
}
