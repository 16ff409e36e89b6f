/*
 * Declares storing one login token row, reading every stored row and deleting all rows.
 */
package com.wellatec.sqlite.dao;

import com.wellatec.sqlite.entity.authorizationTokenEntity;

import java.util.List;

/** The stored login token. */
public interface getAuthorizationToken {

    long insert(authorizationTokenEntity token);

    List<authorizationTokenEntity> getAll();

    void deleteAll();
}
