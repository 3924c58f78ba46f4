/*
 * Handles the server's answer to a confirmation code. A verified result stores the trimmed phone
 * input as "phone_number" in the default shared preferences and then loads contacts. An unverified
 * result or a failed request returns the flipper to index 1 and shows the same error text.
 */
package com.quaderia.clipchat.friends.fragments;

import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.rest.RestVerificationResult;

import retrofit.Callback;
import retrofit.RetrofitError;

final class ContactVerifyCallback
  implements Callback<RestVerificationResult>
{
  final PhoneMatchFragment owner;
  
  ContactVerifyCallback(PhoneMatchFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void success(RestVerificationResult result, retrofit.client.Response r) {
    if (result.verified) {
      // commit writes synchronously, so the number is saved before loadContactsIfRegistered runs.
      PreferenceManager.getDefaultSharedPreferences(owner.getActivity()).edit().putString("phone_number", owner.phoneInput.getText().toString().trim()).commit();
      owner.loadContactsIfRegistered();
      return;
    }
    
    // Index 1 of the flipper is shown again before the error appears, in both the unverified and
    // the failure path.
    owner.stepFlipper.setDisplayedChild(1);
    owner.showError("There was an error verifying your phone number. Is your confirmation code correct?");
  }
  
  @Override
  public void failure(RetrofitError error) {
    owner.stepFlipper.setDisplayedChild(1);
    owner.showError("There was an error verifying your phone number. Is your confirmation code correct?");
  }
}
