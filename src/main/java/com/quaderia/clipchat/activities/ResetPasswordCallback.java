package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.rest.RestErrorResponse;

import retrofit.RetrofitError;
import retrofit.a_2;

final class ResetPasswordCallback
        implements a_2
{

    final LoginRegisterActivity activity;


    ResetPasswordCallback(LoginRegisterActivity loginregisteractivity)
    {
        activity = loginregisteractivity;
    }

    /**
     * On success, calls onFinish and then shows the confirmation dialog.
     */
    public final void a(Object obj)
    {
        activity.onFinish();
        (new ResetSuccessDialogFragment(activity)).show(activity.getFragmentManager(), "ResetSuccess");
    }

    public final void a(RetrofitError retrofiterror)
    {
        // onFinish runs first on every failure path.
        activity.onFinish();
        if (retrofiterror.a() != null)
        {
            // Only error code 106 gets its own message. Any other code, or a null a(), falls
            // through to the network error.
            switch (((RestErrorResponse) retrofiterror.a(RestErrorResponse.class)).errorCode)
            {
                case 106:
                    activity.onError(activity.getString(R.string.login_error_unknown_username));
                    return;
                default:
                    break;
            }
        }
        activity.onError(activity.getString(R.string.login_network_error));
    }
}
