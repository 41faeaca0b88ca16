/*
 * Keeps app user accounts of one fixed type in Android's AccountManager. Each method fetches all
 * accounts of that type afresh and scans them linearly, matching either by account name or by the
 * stored "userId" user data. addUserAccount enforces unique names, creates the account without a
 * password, and then stores userId and userName as user data. isUserExistsByUserId, getUserInfo
 * and getAllUsersInfo read that data back. No state is kept between calls.
 */
package com.valrevia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AccountManagerHelper {
    /**
     * Every lookup filters by this type, so accounts of any other type are never seen or changed.
     */
    private static final String ACCOUNT_TYPE = "com.nutgame.account";

    private static final String TAG = "AccountManagerHelper";

    private static AccountManager getAccountManager(Context context) {
        return AccountManager.get(context);
    }

    public static boolean isUserExists(Context context, String userName) {
        AccountManager accountManager = getAccountManager(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : accounts) {
            // The name match is exact and case-sensitive. A null userName never matches, because
            // equals(null) is false.
            if (account.name.equals(userName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserExistsByUserId(Context context, String userId) {
        AccountManager accountManager = getAccountManager(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : accounts) {
            String usrId = accountManager.getUserData(account, "userId");
            // Accounts whose stored userId is null or empty are skipped, so an empty userId
            // argument never matches.
            if (!TextUtils.isEmpty(usrId) && usrId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean addUserAccount(Context context, String userName, String userId) {
        AccountManager accountManager = getAccountManager(context);
        // A duplicate name returns false before anything is written, so existing user data is left
        // untouched.
        if (isUserExists(context, userName)) {
            Log.d(TAG, "User already exists: " + userName);
            return false;
        }
        Account account = new Account(userName, ACCOUNT_TYPE);
        // The password and extras are null. User data is written only after the add succeeds,
        // because setting it on a missing account has no target.
        boolean addResult = accountManager.addAccountExplicitly(account, null, null);
        if (addResult) {
            accountManager.setUserData(account, "userId", userId);
            accountManager.setUserData(account, "userName", userName);
            Log.d(TAG, "Account added for user: " + userName);
        } else {
            Log.d(TAG, "Failed to add account for user: " + userName);
        }
        return addResult;
    }

    public static String[] getUserInfo(Context context, String userName) {
        AccountManager accountManager = getAccountManager(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (account.name.equals(userName)) {
                String userId = accountManager.getUserData(account, "userId");
                // The userId may be null if it was never set. The method returns null when no name
                // matches, so callers must check for it.
                return new String[]{userName, userId};
            }
        }
        return null;
    }

    public static String[][] getAllUsersInfo(Context context) {
        AccountManager accountManager = getAccountManager(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        // Each account gets one row of {name, userId}. With zero accounts the result is an empty
        // array, not null.
        String[][] usersInfo = new String[accounts.length][2];
        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            String userName = account.name;
            String userId = accountManager.getUserData(account, "userId");
            usersInfo[i] = new String[]{userName, userId};
        }
        return usersInfo;
    }

    public static boolean removeUserAccount(Context context, String userName) {
        AccountManager accountManager = getAccountManager(context);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (account.name.equals(userName)) {
                // With no callback or handler, removal proceeds asynchronously. True means the
                // request was issued for the first matching name, not that removal has finished.
                accountManager.removeAccount(account, null, null);
                Log.d(TAG, "Account removed for user: " + userName);
                return true;
            }
        }
        return false;
    }

}
