/*
 * Exposes a SearchUserRepository to UI code through an AndroidViewModel: insertUser, clearUsers
 * and getUsers each pass straight to the repository built in the constructor from the application.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserRepository;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;

import java.util.List;

public class UserViewModel extends AndroidViewModel {
    private SearchUserRepository cache;
    public UserViewModel(@NonNull Application app) {
        super(app);
        App application = ((App)app);
        cache = new SearchUserRepository(app);

    }

    public void insertUser( UserModal user){
        cache.insert(user);
    }

    public void clearUsers(){
        cache.deleteAll();
    }

    public List<UserModal> getUsers(){
       return  cache.getAllUsers();
    }
}
