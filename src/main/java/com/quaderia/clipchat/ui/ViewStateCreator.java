package com.quaderia.clipchat.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CaptionTextView.ViewState from a Parcel when the view's saved state is restored.
 */
final class ViewStateCreator implements Parcelable.Creator<CaptionTextView.ViewState> {

    public final CaptionTextView.ViewState createFromParcel(Parcel in) {
        return CaptionTextView.ViewState.CREATOR.createFromParcel(in);
    }

    // Always returns an empty array, regardless of the requested size.
    public final CaptionTextView.ViewState[] newArray(int size) {
        return new CaptionTextView.ViewState[0];
    }

}
