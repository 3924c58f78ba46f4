/*
 * Retrofit callback for a password-reset request from LoginRegisterActivity. Both outcomes first
 * call activity.onFinish; success then shows ResetSuccessDialogFragment, and failure turns the
 * error into a message passed to activity.onError.
 */
package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.rest.RestErrorResponse;

import retrofit.RetrofitError;
import retrofit.Callback;

final class ResetPasswordCallback
        implements Callback
{

    final LoginRegisterActivity activity;


    ResetPasswordCallback(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    public final void success(Object obj, retrofit.client.Response response)
    {
        activity.onFinish();
        (new ResetSuccessDialogFragment(activity)).show(activity.getFragmentManager(), "ResetSuccess");
    }

    public final void failure(RetrofitError error)
    {
        activity.onFinish();
        // A null response means no HTTP reply arrived, such as a connection failure, so only the
        // network message fits.
        if (error.getResponse() != null)
        {
            // Only error code 106 gets its own message. Any other code, or a null getResponse(), falls
            // through to the network error.
            switch (((RestErrorResponse) error.getBodyAs(RestErrorResponse.class)).errorCode)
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
