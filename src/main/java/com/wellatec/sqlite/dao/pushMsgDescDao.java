package com.wellatec.sqlite.dao;

/** Table `push_msg_desc`, which the app only empties. */
public interface pushMsgDescDao {

    void deleteAll();
}
