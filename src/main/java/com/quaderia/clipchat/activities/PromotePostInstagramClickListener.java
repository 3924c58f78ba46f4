/*
 * Gives an Instagram share control a click handler bound to one PromotePostDialogActivity_, which
 * is kept from construction and never changed.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.shareToInstagram(); the view is ignored.
 */
final class PromotePostInstagramClickListener implements View.OnClickListener {
	final PromotePostDialogActivity_ activity;

	PromotePostInstagramClickListener(PromotePostDialogActivity_ activity) {
	    this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.shareToInstagram();
	}
}
