/*
 * Connects the given URLConnection and copies its whole response body into a file at the given
 * path, 4 KB at a time.
 */
package com.quaderia.util.download;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public final class FileDownloader {
    public static void downloadTo(URLConnection client, String location) throws IOException {
        client.connect();

        final String mediaLength = "Media length: " + client.getContentLength();

        // download the file
        InputStream input = new BufferedInputStream(client.getInputStream());
        OutputStream output = new FileOutputStream(location);

        byte data[] = new byte[1024 * 4];
        int count;
        // read returns -1 only at end of stream; writing just count bytes keeps stale data from a
        // partly filled buffer out of the file.
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }

        output.close();
        input.close();
    }
}
