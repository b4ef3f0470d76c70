/*
 * Room access contract: insert stores User rows and getAll returns every stored row.
 */
package de.evtavo.android.renlarix_module.login;

import java.util.List;

public interface UserDao {
    void insert(User... users);

    List<User> getAll();
}
