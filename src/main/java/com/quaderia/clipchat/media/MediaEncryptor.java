/*
 * Assembles the plaintext container for a captured image or clip, with a little-endian header
 * followed by the media files back to back. The container and a key buffer are passed to N.m. The
 * output bytes are returned, or null on any I/O failure or negative result. getEncryptedBytes
 * picks the layout from the media type. buildKeyBuffer derives the key material from the content
 * key and MIME type. MediaReader parses the same layout back.
 */
package com.quaderia.clipchat.media;

import android.net.Uri;

import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.N;
import com.quaderia.clipchat.auth.AuthSeeds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class MediaEncryptor {
	private MediaType	mediaType;
	private Uri			videoUri;
	private Uri			audioUri;
	private Uri 		imageUri;
	private String		key;
	private int			width;
	private int			height;
	private boolean flagEnabled = false;

	public MediaEncryptor(MediaType contentMediaType, String contentKey, Uri contentVideoUri, Uri contentAudioUri, int contentWidth, int contentHeight,
			Uri contentImageUri) {
		mediaType	= contentMediaType;
		key			= contentKey;
		videoUri	= contentVideoUri;
		imageUri 	= contentImageUri;
		audioUri	= contentAudioUri;
		width		= contentWidth;
		height		= contentHeight;
		flagEnabled = false;
	}

	/**
	 * Returns null for any media type other than VIDEO or IMAGE, and when the chosen builder
	 * fails.
	 */
	public final byte[] getEncryptedBytes() {
		byte[] bytes = null;

		switch (mediaType) {
			case VIDEO:
				bytes = encryptVideo();
				break;

			case IMAGE:
				bytes = encryptImage();
				break;
		}

		return bytes;
	}

	/* Encrypted image data structure
	 * Bytes 0-3 media version
	 * Bytes 4-7 media kind
	 * Bytes 8-11 display duration in seconds
	 * Bytes 12-n JPEG data
	 */
	private byte[] encryptImage() {
		// The file is read in right after the 12-byte header, so a 40,000-byte JPEG gives a
		// 40,012-byte source buffer. The path comes from videoUri.
		try {
			File mediaFile = new File(videoUri.getPath());
			FileInputStream mediaStream = new FileInputStream(mediaFile);
			int dataSize = (int) mediaFile.length();
			ByteBuffer sourceByteBuffer = ByteBuffer.allocate(dataSize + 12);
			// The output capacity is whatever N.l returns for the header-plus-data size.
			int encSize = N.l(dataSize + 12);
			ByteBuffer encrypted = ByteBuffer.allocateDirect(encSize);

			mediaStream.read(sourceByteBuffer.array(), 12, dataSize);

			/* Write media version */
			writeInt32LE(sourceByteBuffer.array(), 0, 2);

			/* Write media kind */
			writeInt32LE(sourceByteBuffer.array(), 4, 0);

			/* Display duration in seconds */
			writeInt32LE(sourceByteBuffer.array(), 8, 5);

			// Only the backing array was written, so the buffer is still at position 0 with its
			// limit at full capacity, and N.m receives the whole header and data.
			int encryptedSize = N.m(sourceByteBuffer, encrypted, buildKeyBuffer());

			// A negative result becomes an IOException carrying that value, which the catch below
			// logs before returning null.
			if (encryptedSize < 0) {
				throw new IOException(String.valueOf(encryptedSize));
			}

			byte[] bytes = new byte[encryptedSize];
			// Copies just encryptedSize bytes, however large the N.l capacity was.
			encrypted.get(bytes, 0, encryptedSize);
			mediaStream.close();
			return bytes;
		}
		catch (IOException e) {
			com.crashlytics.android.Crashlytics.logException(e);
		}

		return null;
	}

	/**
	 * Worked offsets for a 1,000-byte image and 500-byte audio: audio length at 1,012, audio at
	 * 1,016, width at 1,516, height at 1,520, flag at 1,524, video from 1,525.
	 */
	private byte[] encryptVideo() {
		try {
			File videoFile = new File(videoUri.getPath());
			File imageFile = new File(imageUri.getPath());
			// Audio is optional; without it the audio length field is 0 and no audio bytes follow.
			File audioFile = audioUri != null ? new File(audioUri.getPath()) : null;

			int imageSize = (int) imageFile.length();
			int videoSize = (int) videoFile.length();
			int audioSize = audioFile == null ? 0 : (int) audioFile.length();

		    // The 12 covers version, kind and image length. The 5, 4 and 4 cover the audio length,
		    // width, height and flag byte. The video therefore ends exactly at the buffer's
		    // capacity.
		    ByteBuffer sourceByteBuffer = ByteBuffer.allocate(12 + 5 + imageSize + 4 + audioSize + 4 + videoSize);

		    /* Write media version */
		    writeInt32LE(sourceByteBuffer.array(), 0, 2);

		    /* Write media kind */
		    writeInt32LE(sourceByteBuffer.array(), 4, 1);

		    /* Write image length */
		    writeInt32LE(sourceByteBuffer.array(), 8, imageSize);

		    /* Write the image */
		    FileInputStream imageStream = new FileInputStream(imageFile);
		    imageStream.read(sourceByteBuffer.array(), 12, imageSize);
		    imageStream.close();

		    /* Write audio length */
		    writeInt32LE(sourceByteBuffer.array(), 12 + imageSize, audioSize);

		    if (audioFile != null) {
		    	/* Write the audio if we got audio */
		    	FileInputStream audioStream = new FileInputStream(audioFile);
		    	audioStream.read(sourceByteBuffer.array(), 12 + imageSize + 4, audioSize);
		    	audioStream.close();
		    }

		    /* Write the recorded media sizes */
		    writeInt32LE(sourceByteBuffer.array(), 12 + imageSize + 4 + audioSize, width);
		    // MediaReader reads these two positions into textXPercent and textYPercent.
		    writeInt32LE(sourceByteBuffer.array(), 12 + imageSize + 8 + audioSize, height);

		    /* Write the flag byte */
		    sourceByteBuffer.array()[12 + imageSize + 12 + audioSize] = (byte) (!flagEnabled ? 0 : 1);

		    /* Write the video */
		    FileInputStream videoStream = new FileInputStream(videoFile);
		    videoStream.read(sourceByteBuffer.array(), 12 + imageSize + 13 + audioSize, videoSize);
		    videoStream.close();

		    // The output is sized the same way as in encryptImage, from N.l of the full source
		    // capacity.
		    ByteBuffer encrypted = ByteBuffer.allocateDirect(N.l(sourceByteBuffer.capacity()));
		    int encryptedSize = N.m(sourceByteBuffer, encrypted, buildKeyBuffer());

		    if (encryptedSize < 0) {
		    	throw new IOException(String.valueOf(encryptedSize));
		    } else {
		    	byte[] bytes = new byte[encryptedSize];

		    	encrypted.get(bytes);

		    	return bytes;
		    }
		}
		catch (IOException e) {
			com.crashlytics.android.Crashlytics.logException(e);
		}

		return null;
	}

	/**
	 * Writes the least significant byte first: 1,525, which is 0x5F5, becomes F5 05 00 00. For a
	 * negative value the sign bits land in the top byte.
	 */
	private static void writeInt32LE(byte[] bytes, int offset, int value) {
		bytes[offset + 0] = (byte) (value >> 0 );
		bytes[offset + 1] = (byte) (value >> 8 );
		bytes[offset + 2] = (byte) (value >> 16);
		bytes[offset + 3] = (byte) (value >> 24);
	}

	/**
	 * Interleaves the content key, used twice, and the MIME type with the AuthSeeds arrays, ending
	 * with one fixed byte. MediaReader.decryptMedia assembles the same sequence from its own key
	 * and MIME type, with its own final byte.
	 */
	private ByteBuffer buildKeyBuffer() {
		byte[] mediaTypeBytes	= null;

		switch (mediaType) {
			case VIDEO:
				mediaTypeBytes = "video/mp4".getBytes();
				break;

			case IMAGE:
				mediaTypeBytes = "image/jpeg".getBytes();
				break;
		}

		byte[] keyBytes = key.getBytes();
		// The 21 is the space left for the seed arrays and the final byte. The two extraSeed
		// copies plus firstSeed and secondSeed must therefore total 20 bytes, or the puts overflow
		// the buffer.
		ByteBuffer keyBuffer = ByteBuffer.allocateDirect(21 + keyBytes.length * 2 + mediaTypeBytes.length);

		keyBuffer.put(AuthSeeds.extraSeed);
		keyBuffer.put(keyBytes);
		keyBuffer.put(AuthSeeds.firstSeed);
		keyBuffer.put(mediaTypeBytes);
		keyBuffer.put(AuthSeeds.secondSeed);
		keyBuffer.put(keyBytes);
		keyBuffer.put(AuthSeeds.extraSeed);
		keyBuffer.put((byte) 0x1C);

		return keyBuffer;
	}
}
