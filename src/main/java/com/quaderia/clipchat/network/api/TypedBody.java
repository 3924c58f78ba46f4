/*
 * Carries an HTTP response's content type, length and body stream as a Retrofit TypedInput, and
 * returns each value exactly as it was passed in.
 */
package com.quaderia.clipchat.network.api;

import java.io.InputStream;

import retrofit.mime.TypedInput;

final class TypedBody implements TypedInput {

	private final String contentType;
	/**
	 * Stored as given; SignedHttpClient passes getContentLength, which is -1 when the length is
	 * unknown.
	 */
	private final long contentLength;
	private final InputStream stream;

	TypedBody(final String contentType, final long contentLength, final InputStream stream) {
		this.contentType = contentType;
		this.contentLength = contentLength;
		this.stream = stream;
	}

	@Override
	public final String mimeType() {
		return contentType;
	}

	@Override
	public final long length() {
		return this.contentLength;
	}

	@Override
	public final InputStream in() {
		return this.stream;
	}

}
