package com.quaderia.clipchat.network.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaderia.clipchat.Markers;
import com.quaderia.clipchat.NewsCountEvent;
import com.quaderia.clipchat.auth.AuthSeeds;
import com.quaderia.sdk.QuaderiaSdk;
import com.quaderia.sdk.utils.HttpResponses;
import com.quaderia.util.text.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Retrofit client that signs every request and publishes the badge counts found in response
 * headers.
 */
public class SignedHttpClient implements retrofit.client.Client {
	protected final Context context;

	public SignedHttpClient(final Context context) {
		this.context = context;
	}

	/**
	 * Timeouts are 30 s to connect and 15 s to read.
	 */
	protected HttpURLConnection openConnection(final Context context, final URL uri, final String method) throws IOException {
		final HttpURLConnection conn = HttpResponses.openConnection(uri);
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method);

		conn.setRequestProperty("Content-Type", "application/json");

		// Signing must come after setRequestMethod and after any X-Quaderia-* headers are set.
		// Headers that execute adds later are not part of the signed string.
		signRequest(conn);

		return conn;
	}

	/**
	 * Throws SocketException at once when there is no active network, so offline calls fail
	 * without waiting out the connect timeout.
	 */
	@Override
	public final Response execute(final Request request) throws IOException {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			throw new SocketException("Network is down.");
		}

		// Copy request information to connection.
		final HttpURLConnection conn = openConnection(context, new URL(request.getUrl()), request.getMethod());
		conn.setDoInput(true);
		for (final Header header : request.getHeaders()) {
			conn.addRequestProperty(header.getName(), header.getValue());
		}

		// Add outgoing body to connection, if present.
		final retrofit.mime.TypedOutput outgoingBody = request.getBody();
		if (outgoingBody != null) {
			conn.setDoOutput(true);
			conn.addRequestProperty("Content-Type", outgoingBody.mimeType());
			final long contentLength = outgoingBody.length();
			// -1 means the length is unknown, so no Content-Length header is sent.
			if (contentLength != -1) {
				conn.addRequestProperty("Content-Length", String.valueOf(contentLength));
			}

			// The body has to be written before getResponseCode(), which sends the request.
			outgoingBody.writeTo(conn.getOutputStream());
		}

		// Copy HTTP response headers to the response header list.
		final int status = conn.getResponseCode();
		// A 401 posts a Markers event, but the response is still built and returned.
		if (status == 401) {
			de.greenrobot.event.EventBus.getDefault().post(new Markers());
		}
		final String reason = conn.getResponseMessage();

		final List<Header> headers = new ArrayList<Header>();
		Integer feedCount = null;
		Integer newsCount = null;
		Integer inboxCount = null;
		Integer followCount = null;
		// Every header value is kept in the response list. A non-numeric count header makes
		// parseInt throw NumberFormatException out of this method. A repeated count header keeps
		// its last value.
		for (final Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			final String name = field.getKey();
			for (final String value : field.getValue()) {
				final Header header = new Header(name, value);
				headers.add(header);

				if ("X-Clipchat-News-Count".equalsIgnoreCase(name)) {
					newsCount = Integer.parseInt(value);
				} else if ("X-Clipchat-Feed-Count".equalsIgnoreCase(name)) {
					feedCount = Integer.parseInt(value);
				} else if ("X-Clipchat-Inbox-Count".equalsIgnoreCase(name)) {
					inboxCount = Integer.parseInt(value);
				} else if ("X-Clipchat-Followers-Count".equalsIgnoreCase(name)) {
					followCount = Integer.parseInt(value);
				}
			}
		}
		// The event is posted only when at least one count arrived; the missing counts are passed
		// as null.
		if ((newsCount != null) || (feedCount != null) || (inboxCount != null) || (followCount != null)) {
			final NewsCountEvent event = new NewsCountEvent(feedCount, newsCount, inboxCount, followCount);
			de.greenrobot.event.EventBus.getDefault().postSticky(event);
		}

		// Prepare the response body; error responses are read from the error stream.
		final String mimeType = conn.getContentType();
		// This is -1 when the server sent no length.
		final int length = conn.getContentLength();
		InputStream stream;
		// getInputStream() throws for error statuses, so their body is read from the error stream.
		if (status >= 400) {
			stream = conn.getErrorStream();
		} else {
			stream = conn.getInputStream();
		}

		if (conn.getHeaderFields().containsKey("Content-Encoding")) {
			for (final String value : conn.getHeaderFields().get("Content-Encoding")) {
				// Each gzip value wraps the stream in one more GZIPInputStream.
				if (value.equalsIgnoreCase("gzip")) {
					stream = new GZIPInputStream(stream);
				}
			}
		}
		final TypedBody responseBody = new TypedBody(mimeType, length, stream);

		return new Response(request.getUrl(), status, reason, headers, responseBody);
	}

	/**
	 * Builds the string to sign from the method, the path and the X-Quaderia-* values in a fixed
	 * order, so reordering changes every signature. A missing header is appended as the text
	 * "null".
	 */
	public static void signRequest(final HttpURLConnection conn) throws UnsupportedEncodingException {
		// The nonce is the current time in milliseconds times 8543, in hex, and it is part of the
		// signed string.
		conn.setRequestProperty("X-Quaderia-Nonce", Long.toHexString(System.currentTimeMillis() * 8543));
		final StringBuilder b = new StringBuilder()
				.append(conn.getRequestMethod())
				.append(conn.getURL().getPath())
				.append(conn.getRequestProperty("X-Quaderia-App"))
				.append(conn.getRequestProperty("X-Quaderia-Secret"))
				.append(conn.getRequestProperty("X-Quaderia-Build"))
				.append(conn.getRequestProperty("X-Quaderia-Idid"))
				.append(conn.getRequestProperty("X-Quaderia-Session"))
				.append(conn.getRequestProperty("X-Quaderia-Device"))
				.append(conn.getRequestProperty("X-Quaderia-Nonce"));

		// These checks run only when assertions are enabled.
		assert conn.getRequestProperty("X-Quaderia-App") != null;
		assert conn.getRequestProperty("X-Quaderia-Secret") != null;
		assert conn.getRequestProperty("X-Quaderia-Build") != null;
		assert conn.getRequestProperty("X-Quaderia-Idid") != null;
		assert conn.getRequestProperty("X-Quaderia-Session") != null;
		assert conn.getRequestProperty("X-Quaderia-Device") != null;
		assert conn.getRequestProperty("X-Quaderia-Nonce") != null;

		// The signature is a hash over the seeds, the SDK id and the first 32 bytes of the request hash.
		final byte[] did = QuaderiaSdk.getInstance().getIdid().getBytes("UTF-8");
		final byte[] prefix = AuthSeeds.thirdSeed;
		final byte[] firstSeed = AuthSeeds.firstSeed;
		final byte[] secondSeed = AuthSeeds.secondSeed;
		final byte[] hash = HashUtils.md5Hex(b.toString()).getBytes("UTF-8");
		final byte[] suffix = AuthSeeds.lastSeed;

		// totalSeedLength must equal the sum of the four seed lengths. If it is smaller the copies
		// below throw; if it is larger, zero bytes are left at the end and get hashed.
		final byte[] full = new byte[AuthSeeds.totalSeedLength + did.length + 32];

		System.arraycopy(prefix, 0, full, 0, prefix.length);
		System.arraycopy(did, 0, full, prefix.length, did.length);
		System.arraycopy(firstSeed, 0, full, prefix.length + did.length, firstSeed.length);
		System.arraycopy(secondSeed, 0, full, prefix.length + did.length + firstSeed.length, secondSeed.length);
		// Exactly 32 bytes are copied, so a hash string shorter than 32 bytes throws
		// IndexOutOfBoundsException.
		System.arraycopy(hash, 0, full, prefix.length + did.length + firstSeed.length + secondSeed.length, 32);
		System.arraycopy(suffix, 0, full, prefix.length + did.length + firstSeed.length + secondSeed.length + 32, suffix.length);

		final String signature = HashUtils.sha256Hex(full);
		conn.setRequestProperty("X-Quaderia-Signature", signature);
	}

}
