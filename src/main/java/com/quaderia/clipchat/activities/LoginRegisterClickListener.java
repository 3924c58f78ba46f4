/*
 * Click listener that sends every click on its view to the captured activity's submit method,
 * whatever view was clicked.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

final class LoginRegisterClickListener implements View.OnClickListener
{
    final LoginRegisterActivity_ activity;

    LoginRegisterClickListener(LoginRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.submit();
    }
}
