package com.wellatec.sqlite.dao;

/** Table `push_msg_ann`, which the app only empties. */
public interface pushMsgAnnDao {

    void deleteAll();
}
