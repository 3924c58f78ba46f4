/*
 * Receives picture bytes; JpegPictureCallback delivers its JPEG data through this method.
 */
package com.quaderia.clipchat.recording;

public interface OnImageDataListener {
	public void onImageData(byte[] imageData);
}
