/*
 * Keeps the current account and a most-recent-first list of saved accounts as fastjson strings
 * under two preference keys. Nothing is cached in memory: every read parses the stored JSON again,
 * so changes to a returned object are stored only when it is passed back to updateUserData.
 * updateUserData writes the current account, drops any saved entry with the same user name and
 * inserts the new one at the front. removeUserData filters the list the same way. An empty stored
 * string means nothing is saved.
 */
package com.obmemex.sdklibrary.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obmemex.sdklibrary.entity.userData.UserData;
import com.obmemex.sdklibrary.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts and the current one, kept in the SDK's preferences.
 */
public class UserDataManager {
    private static final String KEY_CURRENT = "CURRENT_USER";
    private static final String KEY_LIST = "USER_LIST";
    private static volatile UserDataManager mManager;
    private Context mContext;

    public static UserDataManager instance(Context context) {
        if (mManager == null) {
            synchronized (UserDataManager.class) {
                if (mManager == null) {
                    mManager = new UserDataManager();
                }
            }
        }
        // The latest application context is kept, so a new process's preferences are read.
        mManager.mContext = context.getApplicationContext();
        return mManager;
    }

    public UserData getCurrentUser() {
        String json = (String) SharedPreferenceUtil.getPreference(mContext, KEY_CURRENT, "");
        // An empty string, the default for a key that was never written, gives null.
        return json.isEmpty() ? null : JSON.parseObject(json, UserData.class);
    }

    /**
     * Saves the account, makes it the current one and puts it first in the saved list.
     */
    public void updateUserData(UserData userData) {
        SharedPreferenceUtil.savePreference(mContext, KEY_CURRENT, JSON.toJSONString(userData));
        List<UserData> list = getUserList();
        if (list == null) {
            list = new ArrayList<UserData>();
        }
        // Removing by name before the insert moves a re-saved account to the front instead of
        // duplicating it, e.g. [b, a] plus a becomes [a, b].
        removeByName(list, userData.getUserName());
        list.add(0, userData);
        saveList(list);
    }

    /**
     * The saved accounts, null when none are stored.
     */
    public List<UserData> getUserList() {
        String json = (String) SharedPreferenceUtil.getPreference(mContext, KEY_LIST, "");
        List<UserData> list = json.isEmpty() ? null : JSON.parseArray(json, UserData.class);
        // An empty parsed array is also returned as null, so callers only check for null.
        return list == null || list.isEmpty() ? null : list;
    }

    public UserData getUserByName(String username) {
        List<UserData> list = getUserList();
        if (list != null) {
            for (UserData user : list) {
                // The first match wins, and the comparison is case-sensitive.
                if (user.getUserName().equals(username)) {
                    return user;
                }
            }
        }
        return null;
    }

    public void removeUserData(String username) {
        List<UserData> list = getUserList();
        if (list != null) {
            removeByName(list, username);
            saveList(list);
        }
    }

    private static void removeByName(List<UserData> list, String username) {
        // Walking from the end means list.remove(i) never shifts an entry that is still to be
        // checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserName().equals(username)) {
                list.remove(i);
            }
        }
    }

    private void saveList(List<UserData> list) {
        // An emptied list is stored as an empty string, which getUserList reads back as null.
        SharedPreferenceUtil.savePreference(mContext, KEY_LIST, list.isEmpty() ? "" : JSON.toJSONString(list));
    }
}
