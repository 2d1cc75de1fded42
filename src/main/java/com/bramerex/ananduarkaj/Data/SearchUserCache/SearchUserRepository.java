/*
 * Gives callers a UserModal cache backed by the shared SearchUserDatabase and runs each DAO call
 * on an AsyncTask background thread. insert and deleteAll are fire-and-forget and give no
 * completion signal. getAllUsers blocks until its task returns a result.
 */
package com.bramerex.ananduarkaj.Data.SearchUserCache;

import android.app.Application;
import android.os.AsyncTask;

import com.bramerex.ananduarkaj.Hey.Model.UserModal;

import java.util.List;

public class SearchUserRepository {


    private UserModalDao userDao;

    public SearchUserRepository(Application application) {
        SearchUserDatabase database = SearchUserDatabase.getInstance(application);
        userDao = database.getUserDao();
    }

    public void deleteAll() {
        new DeleteAllUsersTask(userDao).execute();
    }

    public void insert(UserModal userModal) {
        new InsertUserTask(userDao).execute(userModal);
    }

    public List<UserModal> getAllUsers() {
        try {
            // get() blocks the calling thread until the query finishes, and any failure, including
            // interruption, returns null instead of a list, so callers must check for null.
            return new GetAllUsersTask(userDao).execute().get();
        } catch (Exception e) {
            return null;
        }
    }


    private static class InsertUserTask extends AsyncTask<UserModal, Void, Void> {
        private UserModalDao dao;

        InsertUserTask(UserModalDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(UserModal... userModals) {
            // Exactly one UserModal is expected per execute call; only the first argument is
            // inserted.
            dao.insert(userModals[0]);
            return null;
        }
    }

    private static class DeleteAllUsersTask extends AsyncTask<String, Void, Void> {
        private UserModalDao dao;

        DeleteAllUsersTask(UserModalDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(String... strings) {
            dao.deleteAll();
            return null;
        }
    }

    private static class GetAllUsersTask extends AsyncTask<Void, Void, List<UserModal>> {
        private UserModalDao dao;

        GetAllUsersTask(UserModalDao dao) {
            this.dao = dao;
        }

        @Override
        protected List<UserModal> doInBackground(Void... voids) {
            return dao.getAllUsers();
        }


    }


}
