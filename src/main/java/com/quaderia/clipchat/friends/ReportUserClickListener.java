/*
 * Positive-button handler of ReportUserDialog; it starts a ReportUserTask with the username,
 * userId and callback that the dialog holds when the button is clicked.
 */
package com.quaderia.clipchat.friends;

import android.content.DialogInterface;

final class ReportUserClickListener implements DialogInterface.OnClickListener {
	
	final ReportUserDialog dialog;
	
	ReportUserClickListener(ReportUserDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ReportUserTask(this.dialog.context, this.dialog.manager, this.dialog.username, this.dialog.userId, this.dialog.callback).execute();
	}
}
