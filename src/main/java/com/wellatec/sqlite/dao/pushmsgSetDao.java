package com.wellatec.sqlite.dao;

/** Table `pushmsg_set`, which the app only empties. */
public interface pushmsgSetDao {

    void deleteAll();
}
