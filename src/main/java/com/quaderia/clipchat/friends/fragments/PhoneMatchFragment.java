/*
 * Runs phone-number matching as three steps held in a ViewFlipper: enter a phone number, enter the
 * four-character confirmation code, then a sync step that reads the device contacts and uploads
 * them for matching. Once a phone number is stored in the default shared preferences under
 * "phone_number", resuming the fragment jumps to the sync step and uploads again. Server answers
 * go to PhoneNumberCallback, ContactVerifyCallback and ContactMatchCallback.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestContact;
import com.quaderia.clipchat.network.rest.RestContactsRequest;
import com.quaderia.clipchat.network.rest.RestPhoneNumber;
import com.quaderia.clipchat.network.rest.RestVerificationRequest;
import com.quaderia.clipchat.ui.DarkenButton;

import java.util.ArrayList;

public class PhoneMatchFragment extends Fragment {
	
	protected EditText phoneInput;
	protected EditText codeInput;
	protected DarkenButton resendButton;
	protected View rootView;
	protected View progressView;
	protected ViewFlipper stepFlipper;
	protected SyncManager friendsSyncTask;
	protected boolean syncing = false;

	
	/**
	 * Needs the views bound first; it sets slide animations for step changes, underlines the
	 * resend text, and sends the keyboard action on the phone box to NextEditorActionListener.
	 */
	protected final void setupViews() {
		stepFlipper.setInAnimation(getActivity(), R.anim.slide_in_right);
		stepFlipper.setOutAnimation(getActivity(), R.anim.slide_out_left);
		resendButton.setPaintFlags(resendButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		phoneInput.setOnEditorActionListener(new NextEditorActionListener(this));
	}

	protected final void submitPhoneNumber() {
		// Fewer than 5 characters is rejected with a toast; the check counts the raw text, spaces
		// included, while the number sent is trimmed.
		if (phoneInput.getText().length() < 5) {
			Toast.makeText(getActivity(), "The phone number must have at least 5 digits.", Toast.LENGTH_SHORT).show();
			return;
		}
		ClipChatApi api = RestServices.getAuthService(getActivity());
		RestPhoneNumber request = new RestPhoneNumber();
		request.phoneNumber = phoneInput.getText().toString().trim();
		api.setPhoneNumber(request, new PhoneNumberCallback(this));
		// Moves to the code step at once, without waiting for the server's reply.
		stepFlipper.showNext();
	}
	
	protected final void goBackToPhone() {
		// Clears the number so the previous step starts empty.
		phoneInput.setText("");
		stepFlipper.showPrevious();
	}
	
	protected final void submitCode() {
		// The code must be exactly 4 characters of raw text before trimming, and the sync step
		// shows before the server replies.
		if (codeInput.getText().length() != 4) {
			showError("The confirmation code must be four characters. Please try again.");
			return;
		}
		showSyncStep();
		String code = codeInput.getText().toString().trim();
		ClipChatApi api = RestServices.getAuthService(getActivity());
		api.verifyCode(new RestVerificationRequest(code), new ContactVerifyCallback(this));
	}
	
	protected void showError(String message) {
		// Skipped when the fragment is detached, since the dialog needs the activity's fragment
		// manager.
		if (getActivity() == null)
			return;
		
		Bundle b = new Bundle();
		b.putString("message", message);
		ContactErrorDialogFragment dialog = new ContactErrorDialogFragment(this, (byte) 0);
		dialog.setArguments(b);
		dialog.show(getActivity().getSupportFragmentManager(), "Error");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("phone_number", "").length() != 0) {
			loadContactsIfRegistered();
		}
	}
	
	protected void loadContactsIfRegistered() {
		showSyncStep();
		
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("phone_number", "").length() != 0) {
			uploadContacts();
		}
	}
	
	private void showSyncStep() {
		// Index 2 is the third flipper child, the step after the number and code steps.
		stepFlipper.setDisplayedChild(2);
	}

	
	/**
	 * Builds one RestContact for each device contact that has at least one phone number or email.
	 * Phone numbers are queried only when the contact's has-phone flag is set, and emails for
	 * every contact. Example: a contact with two numbers and no email is sent with both numbers
	 * and an empty email list, and one with neither is left out.
	 */
	public void uploadContacts() {

		final ArrayList<RestContact> contactsToSend = new ArrayList<RestContact>();
		final ContentResolver cr = getActivity().getContentResolver();
		final Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,	null, null, null, null);
		
		int IDColumnIndex = cur.getColumnIndex(ContactsContract.Contacts._ID);
		int nameColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int hasPhoneColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

		while (cur.moveToNext()) {
			String id = cur.getString(IDColumnIndex);
			String name = cur.getString(nameColumnIndex);
			ArrayList<String> phoneNumbers = new ArrayList<String>();
			ArrayList<String> emails = new ArrayList<String>();

			// get the phone number
			if (cur.getInt(hasPhoneColumnIndex) > 0) {
				// Numbers are looked up by the contact's id, and each child cursor is closed
				// before the next contact.
				Cursor pCur = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { id }, null);
				int phoneColumnIndex = pCur.getColumnIndex(Phone.NUMBER);
				while (pCur.moveToNext()) {
					String phone = pCur.getString(phoneColumnIndex);
					phoneNumbers.add(phone);
				}
				pCur.close();
			}

			// get email addresses
			Cursor emailCur = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[] { id }, null);
			int emailColumnIndex = emailCur.getColumnIndex(Email.DATA);
			if (emailCur.getCount() > 0) {
				while (emailCur.moveToNext()) {
					String email = emailCur.getString(emailColumnIndex);
					emails.add(email);
				}
			}
			emailCur.close();
			if (emails.size() > 0 || phoneNumbers.size() > 0)
				contactsToSend.add(new RestContact(name, phoneNumbers, emails));
		}
		cur.close();

		ClipChatApi api = RestServices.getAuthService(getActivity());
		api.uploadContacts(new RestContactsRequest(contactsToSend), new ContactMatchCallback(this, contactsToSend));
	}
}
