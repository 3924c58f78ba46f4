package com.quaderia.clipchat.network.api;

import java.io.InputStream;

import retrofit.c.e;

/**
 * Response body handed back to Retrofit. It wraps the live connection stream, so it can be read
 * only once; a length of -1 means unknown.
 */
final class TypedBody implements e {

	private final String contentType;
	private final long contentLength;
	private final InputStream stream;

	TypedBody(final String contentType, final long contentLength, final InputStream stream) {
		this.contentType = contentType;
		this.contentLength = contentLength;
		this.stream = stream;
	}

	@Override
	public final String a() {
		return contentType;
	}

	@Override
	public final long b() {
		return this.contentLength;
	}

	@Override
	public final InputStream c() {
		return this.stream;
	}

}
