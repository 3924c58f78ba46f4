/*
 * Subclass that AvatarChooserDialog.newInstance returns. Its lifecycle overrides only call the
 * superclass, and onCreateView keeps the returned view in a field, so the dialog content still
 * comes from onCreateDialog.
 */
package com.quaderia.clipchat.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AvatarChooserFragment extends AvatarChooserDialog {
	
	private View view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
