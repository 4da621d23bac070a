package com.norlatro.layout.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, last first; changes are written by commit.
 */
public class UserStore {
    private static final String KEY_USERS = "users";
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final List<UserInfo> users;

    public UserStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mixsdk_users", Context.MODE_PRIVATE);
        List<UserInfo> saved = gson.fromJson(preferences.getString(KEY_USERS, "[]"), new TypeToken<List<UserInfo>>() {
        }.getType());
        users = saved == null ? new ArrayList<UserInfo>() : saved;
    }

    /**
     * Puts the user first, in place of any stored user of the same account.
     */
    public void addUser(UserInfo user) {
        for (int i = users.size() - 1; i >= 0; i--) {
            if (user.getAccount() != null && user.getAccount().equals(users.get(i).getAccount())) {
                users.remove(i);
            }
        }
        users.add(0, user);
    }

    public void updateUser(UserInfo user) {
        addUser(user);
    }

    public void commit() {
        preferences.edit().putString(KEY_USERS, gson.toJson(users)).apply();
    }
}
