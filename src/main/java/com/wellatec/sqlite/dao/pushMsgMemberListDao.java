package com.wellatec.sqlite.dao;

/** Table `push_msg_member_list`, which the app only empties. */
public interface pushMsgMemberListDao {

    void deleteAll();
}
