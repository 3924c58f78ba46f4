/*
 * Looks up the name of the first account of the given type registered with AccountManager.
 */
package com.quaderia.util.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public final class AccountUtils {

    public static String getAccountName(Context context, String acctType) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType(acctType);

        // Returns null when no account of that type exists; with several, only the first array
        // entry is used.
        return accounts.length == 0 ? null : accounts[0].name;
    }
}
