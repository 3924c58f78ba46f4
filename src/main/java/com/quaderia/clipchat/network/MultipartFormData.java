/*
 * Builds the bytes of one multipart/form-data part for a single file field and exposes them in the
 * public data field. Only the opening "--boundary" line is written, and the bytes end with the
 * CRLF after the content.
 */
package com.quaderia.clipchat.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MultipartFormData {
    public byte[] data;

    public MultipartFormData(String mimeType, byte[] content, String paramName,
                             String paramFilename, String boundary) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            String disposition = String.format(
                    "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n",
                    paramName, paramFilename);
            data.write("--".getBytes());
            data.write(boundary.getBytes());
            data.write("\r\n".getBytes());
            data.write(disposition.getBytes());
            data.write(String.format("Content-Type: %s\r\n", mimeType)
                    .getBytes());
            // Types that don't start with "text" get a binary transfer encoding line: for
            // "image/jpeg" and boundary "b" the header is "--b", the disposition, "Content-Type:
            // image/jpeg", "Content-Transfer-Encoding: binary", then an empty line before the
            // content.
            if (!mimeType.startsWith("text"))
                data.write("Content-Transfer-Encoding: binary\r\n".getBytes());
            data.write("\r\n".getBytes());
            data.write(content);
            data.write("\r\n".getBytes());
        } catch (IOException e) {
            /*
             * Catch all IOExceptions from
             * ByteArrayOutputStream and rethrow
             * them as a runtime exception to
             * limit propagation.
             */
            com.crashlytics.android.Crashlytics.logException(e);
            throw new RuntimeException("Failed to prepare multpart data!");
        }
        this.data = data.toByteArray();
    }
}
