/*
 * Declares three cache operations: insert one user, delete every user, and list all users.
 */
package com.bramerex.ananduarkaj.Data.SearchUserCache;

import com.bramerex.ananduarkaj.Hey.Model.UserModal;

import java.util.List;

public interface UserModalDao {

    void insert(UserModal userModal);

    void deleteAll();

    List<UserModal> getAllUsers();
}
