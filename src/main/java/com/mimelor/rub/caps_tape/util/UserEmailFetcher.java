package com.mimelor.rub.caps_tape.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the email address of the device's account.
 */
public class UserEmailFetcher {

    /**
     * Returns the name of the first account of type com.google, or null when there is none.
     */
    public static String getEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
