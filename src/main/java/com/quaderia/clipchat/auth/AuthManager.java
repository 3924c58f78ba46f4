/*
 * Signs a user in or up against the REST auth service, then resets the device to that account.
 * loginUser and registerUser both check input locally with isValidUsername and a six-character
 * password minimum. They hash the credentials with hashCredentials and send a blocking Retrofit
 * request tagged with the device name. On success they hand the hash and the token to
 * storeAccount. storeAccount wipes the previous user's tables, in-memory clip and friend state,
 * avatar and queued tasks, replaces the system account and starts fresh loads. Both entry points
 * block while this runs, so they must be called off the main thread.
 */
package com.quaderia.clipchat.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.gcm.GcmTokenTask;
import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.AuthApi;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.queue.DownloadAvatarTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.network.rest.RestAuthToken;
import com.quaderia.clipchat.network.rest.RestErrorResponse;
import com.quaderia.clipchat.network.rest.RestLoginRequest;
import com.quaderia.clipchat.network.rest.RestRegisterRequest;
import com.quaderia.clipchat.network.rest.RestRegisterResponse;
import com.quaderia.util.text.HashUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

public final class AuthManager {
    /**
     * Requires a leading ASCII letter followed only by letters, digits, underscores or hyphens.
     * matches() must cover the whole string, so "al!ce" fails. Length is checked separately in
     * isValidUsername.
     */
    private static final Pattern usernamePattern = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]*");

    /**
     * Tries to login the user with the provided credentials.
     * @param context User Activity.
     * @param username User name.
     * @param password Non hashed password.
     */
    public static void loginUser(final Context context,
                                 final FriendManager friendManager,
                                 final BaseClipManager clipManager,
                                 final String username,
                                 final String password,
                                 final AuthCallback callback) {
        // Local checks run before onRequestStart, so invalid input never starts a request.
        if (!isValidUsername(username)) {
            callback.onError(context.getString(R.string.login_error_username));
        } else if (password.length() < 6) {
            // A null password would throw here. An empty or five-character password is rejected;
            // six characters pass.
            callback.onError(context.getString(R.string.login_error_password_length));
        } else {
            callback.onRequestStart();

            // The request and storeAccount receive this hash, not the plain password.
            final String saltedPassword = hashCredentials(username, password);

            // Builds "manufacturer model": manufacturer "M" and model "X5" give "M X5". When
            // MANUFACTURER is null, only the model is sent.
            String deviceName = "";
            if (android.os.Build.MANUFACTURER != null) {
                deviceName += android.os.Build.MANUFACTURER + " ";
            }
            deviceName += android.os.Build.MODEL;

            final AuthApi authApi = RestServices.getPlainService(context);

            try {
                // A Retrofit interface method that returns a body runs synchronously and throws
                // RetrofitError on HTTP or network failure, so this call blocks the calling
                // thread.
                final RestAuthToken response = authApi.login(new RestLoginRequest(username, saltedPassword, deviceName));

                // storeAccount runs before onLoginSuccess, so the new account and the reset local
                // data exist by the time the caller reacts.
                storeAccount(context, friendManager, clipManager, username, saltedPassword, response.authToken);

                callback.onLoginSuccess(username, response.authToken);
            } catch (RetrofitError e) {
                // This default stays for failures with no response, for bodies that cannot be read
                // and for unknown codes, because any RuntimeException below is swallowed.
                String msg = context.getString(R.string.login_network_error);
                try {
                    if (e.getResponse() != null) {
                        final RestErrorResponse errorResponse = (RestErrorResponse) e.getBodyAs(RestErrorResponse.class);

                        // Code 11 maps to the wrong-password text and 123 to the suspended-account
                        // text. Any other code keeps the network message.
                        switch (errorResponse.errorCode) {
                        case 11:
                            msg = context.getString(R.string.login_error_password);
                            break;
                        case 123:
                            msg = context.getString(R.string.login_error_acc_suspended);
                        }
                    }
                } catch (final RuntimeException ignored) {}

                // On the login path, onError and onLoginSuccess are called on the current thread,
                // and onFinish is not called.
                callback.onError(msg);
            }
        }
    }

    /**
     * Tries to register the user with the provided credentials.
     *
     * @param activity User Activity.
     * @param username User name.
     * @param password Non hashed password.
     * @param email User's email.
     */
    public static void registerUser(final Activity activity,
                                    final FriendManager friendManager,
                                    final BaseClipManager clipManager,
                                    final String username,
                                    final String password,
                                    final String email,
                                    final AuthCallback callback) {
        // The event is logged on every call, before validation, so rejected input is counted too.
        FlurryAgent.logEvent("Register");

        if (!isValidUsername(username)) {
            callback.onError(activity.getString(R.string.login_error_username));
        } else if (password.length() < 6) {
            callback.onError(activity.getString(R.string.login_error_password_length));
        } else if (email.length() < 3 || !email.contains("@")) {
            callback.onError(activity.getString(R.string.login_error_email_format));
        } else {
            callback.onRequestStart();

            final String saltedPassword = hashCredentials(username, password);

            String deviceName = "";
            if (android.os.Build.MANUFACTURER != null) {
                deviceName += android.os.Build.MANUFACTURER + " ";
            }
            deviceName += android.os.Build.MODEL;

            final RestRegisterRequest registerRequest = new RestRegisterRequest(username, saltedPassword, email, deviceName);

            final AuthApi authApi = RestServices.getPlainService(activity);
            try {
                final RestRegisterResponse response = authApi.register(registerRequest);

                storeAccount(activity, friendManager, clipManager, username, saltedPassword, response.authToken);

                // Success is posted to the UI thread through RegisterSuccessRunnable, after
                // storeAccount has finished on this thread.
                activity.runOnUiThread(new RegisterSuccessRunnable(callback, username, response));
            } catch (RetrofitError e) {
                if (e.getResponse() != null) {
                    RestErrorResponse errorResponse;
                    try {
                        errorResponse = (RestErrorResponse) e.getBodyAs(RestErrorResponse.class);
                    } catch (final RuntimeException notAnErrorBody) {
                        // A body that is no error object, e.g. a server error page, has no code
                        // and so gives the network error.
                        errorResponse = new RestErrorResponse();
                    }

                    // Codes 102, 103 and 104 give the username-taken, invalid-username and
                    // email-taken texts, and onError is called directly on this thread. Any other
                    // code is posted to the UI thread as a network error.
                    switch (errorResponse.errorCode) {
                    case 102:
                        callback.onError(activity.getString(R.string.login_error_username_taken));
                        break;
                    case 103:
                        callback.onError(activity.getString(R.string.login_error_username));
                        break;
                    case 104:
                        callback.onError(activity.getString(R.string.login_error_email_taken));
                        break;
                    default:
                        activity.runOnUiThread(new NetworkErrorRunnable(callback, activity));
                    }
                } else {
                    // A failure with no HTTP response also ends in NetworkErrorRunnable, so
                    // onFinish runs before onError.
                    activity.runOnUiThread(new NetworkErrorRunnable(callback, activity));
                }
            }
        }
    }

    /**
     * Must run off the main thread. It blocks on a ConditionVariable until each AccountManager
     * removal callback fires, and with a null handler those callbacks are delivered on the main
     * thread, so blocking there would never return.
     */
    private static void storeAccount(final Context context,
                                     final FriendManager friendManager,
                                     final BaseClipManager clipManager,
                                     final String username,
                                     final String hashedPass,
                                     final String authToken) {
        // Reset local database.
        Database.getSession().getFriendDao().deleteAll();
        // Nulling the in-memory friend list and clearing the loaded flag drops the previous user's
        // friends, matching the deleted table.
        friendManager.friends = null;
        friendManager.loaded = false;
        // The description and title of each waiting clip are used as file paths and deleted before
        // the map is cleared and the table emptied.
        if (clipManager.waitingClips != null) {
            for (final ClipSummary c : clipManager.waitingClips.values()) {
                if (c.getDescription() != null) {
                    new File(c.getDescription()).delete();
                }

                if (c.getTitle() != null) {
                    new File(c.getTitle()).delete();
                }
            }

            clipManager.waitingClips.clear();
        }
        Database.getSession().getWaitingClipDao().deleteAll();
        Database.getSession().getReceivedClipDao().deleteAll();
        Database.getSession().getSentClipDao().deleteAll();
        Database.getSession().getFeedClipDao().deleteAll();
        // The received, sent and feed lists are nulled to match their deleted tables; loadClips
        // and loadFeed refill state at the end.
        clipManager.receivedClips = null;
        clipManager.sentClips = null;
        clipManager.feedClips = null;
        // Remove avatar.
        new File(Thumbnails.getAvatarPath(context)).delete();
        // Drops tasks queued for the previous user before the new avatar download is enqueued at
        // the end.
        TaskQueue.reset(context);

        final AccountManager manager = AccountManager.get(context);
        final Account[] accounts = manager.getAccountsByType(context.getString(R.string.account_type));
        final ConditionVariable done = new ConditionVariable();

        // Existing accounts of this type are removed one at a time. close() re-arms the variable,
        // so block() waits for this removal's callback, which opens it whether or not removal
        // succeeded.
        for (final Account account : accounts) {
            done.close();
            // This will open the done ConditionVariable.
            manager.removeAccount(account, new RemoveAccountCallback(done), null);
            done.block();
        }

        final Account account = new Account(username, context.getString(R.string.account_type));
        // The hashed password is stored as the account password, and ClipChatAccountAuthenticator
        // later reads it to log in again. The token type given is the account-type string.
        manager.addAccountExplicitly(account, hashedPass, null);
        manager.setAuthToken(account, context.getString(R.string.account_type), authToken);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Clears the cache when the username differs from "prev_un". A valid username has at least
        // three characters, so a missing preference (default "") always triggers the clear.
        if (!account.name.equals(prefs.getString("prev_un", ""))) {
            clearLocalCache(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // These preferences are reset on every login, whether or not the user changed. commit()
        // writes synchronously, before the loads below start.
        editor.putBoolean("friends_downloaded", false);
        editor.putBoolean("groups_downloaded", false);
        editor.remove("tw_t");
        editor.remove("tw_s");
        editor.remove("tw_sn");
        editor.commit();

        // GCM.
        new GcmTokenTask(context).execute("YOUR_GCM_SENDER_ID");

        // Loads start only after the tables, the maps and the account have been replaced.
        clipManager.loadClips();
        clipManager.loadFeed();

        TaskQueue.enqueue(context, new DownloadAvatarTask(username));
    }

    /**
     * Salts and hashes the username and password before sending them to the server.
     * @param username User name.
     * @param password Non hashed user password.
     * @return The hashed credentials, or null if they could not be encoded.
     */
    private static String hashCredentials(final String username, final String password) {
        // Stays null only if UTF-8 encoding throws, and every Java platform must support UTF-8.
        String saltedPassword = null;

        try {
            // Splits the username at length / 2: "alice" (5) gives "al" and "ice". An odd length
            // puts the extra character in the second half.
            final String s1 = username.substring(0, username.length() / 2);
            final String s2 = username.substring(username.length() / 2);
            final byte[] firstPart = s1.getBytes("UTF-8");
            final byte[] lastPart = s2.getBytes("UTF-8");
            final byte[] passBytes = password.getBytes("UTF-8");
            // Sized exactly for the seven pieces. The four seeds total 17 bytes, so "alice" with a
            // seven-byte password gives 17 + 2 + 3 + 7 = 29 bytes.
            final byte[] credentials = new byte[AuthSeeds.totalSeedLength +
                                               firstPart.length + lastPart.length + passBytes.length];
            int pos = 0;

            // Generate the unhashed data.
            System.arraycopy(AuthSeeds.firstSeed, 0, credentials, pos, AuthSeeds.firstSeed.length);
            // The layout is firstSeed, first half, secondSeed, second half, thirdSeed, password,
            // lastSeed, and pos tracks the write offset. Changing the order changes the value sent
            // for the same credentials.
            pos += AuthSeeds.firstSeed.length;
            System.arraycopy(firstPart, 0, credentials, pos, firstPart.length);
            pos += firstPart.length;
            System.arraycopy(AuthSeeds.secondSeed, 0, credentials, pos, AuthSeeds.secondSeed.length);
            pos += AuthSeeds.secondSeed.length;
            System.arraycopy(lastPart, 0, credentials, pos, lastPart.length);
            pos += lastPart.length;
            System.arraycopy(AuthSeeds.thirdSeed, 0, credentials, pos, AuthSeeds.thirdSeed.length);
            pos += AuthSeeds.thirdSeed.length;
            System.arraycopy(passBytes, 0, credentials, pos, passBytes.length);
            pos += passBytes.length;
            System.arraycopy(AuthSeeds.lastSeed, 0, credentials, pos, AuthSeeds.lastSeed.length);

            // The assembled bytes go to HashUtils.sha256Hex. Its result is both sent in the
            // request and stored as the account password.
            saltedPassword = HashUtils.sha256Hex(credentials);
        } catch (UnsupportedEncodingException e) { /* Should never happen. */ }

        return saltedPassword;
    }

    /**
     * Clear the app's local cache, removing files from storage and its preferences.
     */
    private static void clearLocalCache(final Context context) {
        // Deletes only the cache directory's direct entries. File.delete fails on a non-empty
        // directory, so "thumbs" survives this loop, its files are deleted separately below, and
        // the empty folder remains.
        final File cacheDir = context.getCacheDir();
        final File[] files = cacheDir.listFiles();
        for (final File f : files) {
            f.delete();
        }

        final File thumbsDir = new File(cacheDir, "thumbs");
        if (thumbsDir.exists() && thumbsDir.isDirectory()) {
            for (final File f : thumbsDir.listFiles()) {
                f.delete();
            }
        }

        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Overwrites phone_number in the default preferences with an empty string.
        editor.putString("phone_number", "");
        editor.commit();
    }

    /**
     * A null name throws. For example, "ab" fails the length check, "1abc" fails the pattern and
     * "a_b-c" passes.
     */
    public static boolean isValidUsername(final String userName) {
        if (userName.length() < 3 || userName.length() > 14) {
            return false;
        } else {
            return usernamePattern.matcher(userName).matches();
        }
    }
}
