package com.wellatec.sqlite.dao;

/** Table `push_msg_list`, which the app only empties. */
public interface pushMsgListDao {

    void deleteAll();
}
