/*
 * Receives the result of each account removal started by PreferencesActivity.removeAccounts and
 * discards it; the stored activity is not read.
 */
package com.quaderia.clipchat.preferences;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class LogoutAccountCallback implements AccountManagerCallback<Boolean> {
    final PreferencesActivity activity;

    LogoutAccountCallback(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run(AccountManagerFuture<Boolean> future) {
        // No-op
    }
}
