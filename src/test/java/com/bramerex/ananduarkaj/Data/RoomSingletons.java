package com.bramerex.ananduarkaj.Data;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendsDatabase;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageDatabase;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserDataDatabase;

import java.lang.reflect.Field;

/** The host's part between tests: each test's App stands for a new process, with none of the last one's Room databases. */
public final class RoomSingletons {

    private RoomSingletons() {
    }

    public static void forget() throws IllegalAccessException {
        for (Class<?> c : new Class<?>[]{FriendsDatabase.class, GiftDatabase.class, MessageDatabase.class,
                SearchUserDatabase.class, UserDataDatabase.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
    }
}
