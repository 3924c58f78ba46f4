/*
 * Opens one stored media file for display or sharing. decryptMedia feeds the file and a key buffer
 * built from the content key and MIME type to N.m, then caches the plain bytes by path in
 * MediaCache. parseHeader requires version 2 and reads the per-type fields. getBitmap,
 * getThumbnail and getShareUri each run the header parse once under the object's lock, then build
 * and keep their own results. Offsets follow the layout MediaEncryptor writes.
 */
package com.quaderia.clipchat.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.N;
import com.quaderia.clipchat.auth.AuthSeeds;
import com.quaderia.clipchat.exceptions.WrongMediaVersionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class MediaReader {
	public  MediaType		type;
	public  Uri				mediaUri;
	public	Integer			durationMs;
	public	int 			textYPercent;
	private MediaServer		shareUrlBuilder;
	private String			mimeType;
	private Bitmap			bitmap;
	private Bitmap			thumbnail;
	private String			key;
	private int				textXPercent;
	private boolean			parsed = false;
	private boolean			flagEnabled;

	/**
	 * A MIME type starting with "video" means VIDEO; every other type, audio included, is treated
	 * as IMAGE.
	 */
	public MediaReader(final Uri uri, final String mimeType, final String key) {
		mediaUri	= uri;
		this.mimeType	= mimeType;
		this.key		= key;

		if (mimeType.startsWith("video")) {
			type = MediaType.VIDEO;
		}
		else {
			type = MediaType.IMAGE;
		}
	}

	private void parseHeader() throws WrongMediaVersionException {
		byte[] bytes = decryptMedia(mediaUri);
		// Media that cannot be read or decrypted is refused like an unknown version.
		if (bytes == null || readInt32LE(bytes, 0) != 2) {
			throw new WrongMediaVersionException("");
		}

		if (type == MediaType.VIDEO) {
			// The value at 8 is the still image's length, which puts the audio length at 12 plus
			// it. For a 1,000-byte image and 500-byte audio, the next reads come from 1,516 and
			// 1,520, and the flag from 1,524.
			int audioStart = readInt32LE(bytes, 8);
			int audioSize = readInt32LE(bytes, 12 + audioStart);

			textXPercent = readInt32LE(bytes, 16 + audioStart + audioSize);
			textYPercent = readInt32LE(bytes, 20 + audioStart + audioSize);

			flagEnabled = bytes[24 + audioStart + audioSize] == 0 ? false : true;
		}
		else {
			// Converts seconds to milliseconds: the 5 that MediaEncryptor writes gives 5000.
			durationMs = readInt32LE(bytes, 8) * 1000;
		}

		// Set only after a complete parse; a thrown exception leaves it false, so the next call
		// parses again.
		parsed = true;
	}

	public final Bitmap getBitmap() throws WrongMediaVersionException {
		// The lock guards only the one-time header parse; building the bitmap below runs unlocked.
		synchronized (this) {
			if (parsed == false) {
				parseHeader();
			}
		}

		if (bitmap == null) {
			// Usually served from the MediaCache entry that parseHeader filled, so the file is
			// read again only after an eviction.
			final byte[] mediaBytes	= decryptMedia(mediaUri);
			final int length		= getDataLength(mediaBytes);

			if (type == MediaType.VIDEO) {
				final BitmapFactory.Options options = new BitmapFactory.Options();

				options.inScaled = false;

				// Decoding starts after the 12-byte header and covers the length that
				// getDataLength reports for this type.
				final Bitmap tempBitmap = BitmapFactory.decodeByteArray(mediaBytes, 12, length, options);
				final Matrix bitmapMatrix = new Matrix();

				// The video still is rotated 90 degrees clockwise with filtering, and the
				// unrotated decode is recycled right after.
				bitmapMatrix.postRotate(90);

				bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), bitmapMatrix, true);

				tempBitmap.recycle();
			}
			else {
				final BitmapFactory.Options options = new BitmapFactory.Options();

				options.inScaled = false;
		        bitmap = BitmapFactory.decodeByteArray(mediaBytes, 12, length, options);
			}
		}

		return bitmap;
	}

	public final Bitmap getThumbnail() throws WrongMediaVersionException {
		synchronized (this) {
			if (parsed == false) {
				parseHeader();
			}
		}

		if (type == MediaType.VIDEO) {
			if (thumbnail == null) {
				final byte[] mediaBytes	= decryptMedia(mediaUri);
				final int audioStart	= readInt32LE(mediaBytes, 8);
				final int audioSize		= readInt32LE(mediaBytes, 12 + audioStart);

				// Decodes the audioSize bytes that follow the audio length field; for images this
				// method returns null.
				thumbnail = BitmapFactory.decodeByteArray(mediaBytes, 16 + audioStart, audioSize);
			}

			return thumbnail;
		}

		return null;
	}

	/**
	 * Builds a new MediaServer on every call and parses the URL it reports.
	 */
	public final Uri getShareUri() throws WrongMediaVersionException {
		synchronized (this) {
			if (parsed == false) {
				parseHeader();
			}
		}

		shareUrlBuilder = new MediaServer(this, mediaUri);

		return Uri.parse(shareUrlBuilder.getUrl());
	}

	/*
	 * Length of the still image stored at offset 12
	 */
	public final int getDataLength(final byte[] data) {
		// For example, a 40,012-byte image container gives 40,000; for video it is the field at
		// offset 8.
		return type == MediaType.VIDEO ? readInt32LE(data, 8) : data.length - 12;
	}

	/* Reads a little-endian 32-bit integer at the given offset.
	 */
	public static int readInt32LE(byte[] bytes, int offset) {
		// Short input is logged and read as 0 instead of throwing. A truncated file therefore
		// reports version 0, and parseHeader refuses it.
		if (bytes.length < offset + 4) {
			com.crashlytics.android.Crashlytics.log("Corrupted media passed in, length: " + bytes.length + " offset: " + offset);
			return 0;
		}

		// Each shifted byte is masked, so the sign extension of negative bytes cannot spill into
		// the higher bytes.
		return ((bytes[offset + 3]) << 24 & 0xFF000000) |
			   ((bytes[offset + 2]) << 16 & 0x00FF0000) |
			   ((bytes[offset + 1]) << 8  & 0x0000FF00) |
			   ((bytes[offset + 0])       & 0x000000FF);
	}

	/**
	 * A cache hit skips the file entirely; on a miss both direct buffers take the full file
	 * length.
	 */
	public final byte[] decryptMedia(final Uri mediaUri) {
		byte[] decryptedBytes = MediaCache.getInstance().getMedia(mediaUri.getPath());

		if (decryptedBytes == null) {
			try {
				final File		mediaFile	= new File(mediaUri.getPath());
				ByteBuffer		decrypted	= ByteBuffer.allocateDirect((int) mediaFile.length());
				ByteBuffer		encrypted	= ByteBuffer.allocateDirect((int) mediaFile.length());
				FileInputStream	in			= new FileInputStream(mediaFile);

				in.getChannel().read(encrypted);

				final byte[]		mediaTypeBytes	= mimeType.getBytes();
				final byte[]		keyBytes		= key.getBytes();
				final ByteBuffer	keyBuffer		= ByteBuffer.allocateDirect(21 + keyBytes.length * 2 + mediaTypeBytes.length);

				keyBuffer.put(AuthSeeds.extraSeed);
				keyBuffer.put(keyBytes);
				keyBuffer.put(AuthSeeds.firstSeed);
				keyBuffer.put(mediaTypeBytes);
				keyBuffer.put(AuthSeeds.secondSeed);
				keyBuffer.put(keyBytes);
				keyBuffer.put(AuthSeeds.extraSeed);
				keyBuffer.put((byte) 0x2A);

				// Only a positive result is copied and cached. Zero or a negative value leaves
				// decryptedBytes null, and parseHeader refuses that.
				final int result = N.m(encrypted, decrypted, keyBuffer);
				in.close();

				if (result > 0) {
					decryptedBytes = new byte[result];
					decrypted.get(decryptedBytes, 0, result);
					MediaCache.getInstance().putMedia(mediaUri.getPath(), decryptedBytes);
				}
			}
			catch (IOException e) {
				com.crashlytics.android.Crashlytics.logException(e);
				// I/O failures are logged and reported as null, the same as a failed N.m result.
				return null;
			}
		}

		return decryptedBytes;
	}
}
