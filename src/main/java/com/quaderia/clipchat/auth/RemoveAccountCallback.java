/*
 * Opens the ConditionVariable that storeAccount blocks on after each account removal. getResult
 * surfaces any failure for Crashlytics, and finally opens the variable, so the wait ends whether
 * or not removal succeeded.
 */
package com.quaderia.clipchat.auth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.ConditionVariable;

import com.crashlytics.android.Crashlytics;

final class RemoveAccountCallback implements AccountManagerCallback<Boolean> {
    final ConditionVariable done;

    RemoveAccountCallback(final ConditionVariable done) {
        this.done = done;
    }

    @Override
    public void run(final AccountManagerFuture<Boolean> future) {
        try {
            future.getResult();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            done.open();
        }
    }
}
