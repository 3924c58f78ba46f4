/*
 * Uploads the stored avatar image as a multipart/form-data POST. execute reads the whole file at
 * Thumbnails.getAvatarPath into memory, wraps it with MultipartFormData as the photo field, builds
 * a closing boundary line, fixes the streaming length to form data plus closer, writes the form in
 * chunks and then reads the response. The task has no payload, so toBytes is empty and the file is
 * read only when the task runs.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.network.api.AccountAuthClient;
import com.quaderia.clipchat.network.MultipartFormData;
import com.quaderia.sdk.utils.HttpResponses;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadAvatarTask extends CommitTask
{

    private Context ctx;


    @Override
    public final void execute(Context ctx, TaskCallback callback)
    {
        byte[] myPicture;
        this.ctx = ctx;
        assert this.ctx != null;

        try
        {
            myPicture = readFile(new File(Thumbnails.getAvatarPath(this.ctx)));
        }
        catch( IOException e )
        {
            // A missing or unreadable avatar file reports failure with false, while an IOException
            // during the upload below reports true.
            markFailure(callback, false);
            return;
        }

        // The same boundary goes into the Content-Type header and into the closer, which marks
        // where the form data ends.
        final String boundary = "XXXXXXXXXXXXXXXXXXXXXXANDROIDBOUNDARYXXXXXXXXXXXXXXXXX";
        MultipartFormData postPart = new MultipartFormData(
                 "image/jpeg",
                myPicture,
                 "photo",
                 "avatar.jpg",
                 boundary);

        HttpURLConnection uploadConnection;
        try
        {
            uploadConnection = AccountAuthClient.createAuthenticatedConnection(this.ctx, new URL(System.getProperty("clipchat.rest.url", "https://backend.example/rest") + "/v2/cc/avatar"), "POST");
            uploadConnection.setDoInput(true);
            uploadConnection.setDoOutput(true);
            uploadConnection.setUseCaches(false);
            uploadConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // The closer is "--" + boundary + "--", so it is 4 bytes longer than the boundary's
            // bytes.
            byte[] closer = new byte[4 + boundary.getBytes().length];
            closer[0] = '-';
            closer[1] = '-';
            closer[closer.length - 2] = '-';
            closer[closer.length - 1] = '-';
            System.arraycopy(boundary.getBytes(), 0, closer, 2, boundary.getBytes().length);

            // The declared length must equal exactly what is written below, postPart.data followed
            // by closer; a mismatch makes the write or close throw.
            uploadConnection.setFixedLengthStreamingMode(postPart.data.length + closer.length);

            //create a socket and connect
            uploadConnection.connect();

            //get the output stream after the connection
            OutputStream printout = uploadConnection.getOutputStream();

            int bytesRead;
            byte[] buff;

            buff = postPart.data;
            bytesRead = buff.length;
            int bufferSize = 10240;

            //write the form data in chunks
            int bytesSent = 0;

            // Writes at most 10240 bytes per call; for 25000 bytes of form data the writes are
            // 10240, 10240 and then 25000-20480 = 4520.
            while( bytesSent < bytesRead )
            {
                int dataLength = bufferSize;
                if( bytesSent + bufferSize > bytesRead )
                {
                    dataLength = bytesRead - bytesSent;
                }
                printout.write(buff, bytesSent, dataLength);
                bytesSent += dataLength;
            }

            printout.write(closer);

            //flush output buffer
            printout.flush();
            printout.close();

            // the response:
            HttpResponses.readResponse(uploadConnection);
        }
        catch( IOException e )
        {
            // Any IOException while connecting, writing or reading the response reports failure
            // with true.
            markFailure(callback, true);
            return;
        }
        markSuccess(callback);
    }


    @Override
    public final CommitTaskType getType()
    {
        return CommitTaskType.UPLOAD_AVATAR;
    }


    @Override
    public final byte[] toBytes()
    {
        return new byte[0];
    }


    /**
     * Reads the whole file into one array. The length is cast to int and compared with the
     * original, so a file of 2^31 bytes or more throws IOException instead of being truncated;
     * readFully throws EOFException if the file ends early, and the finally block closes the file
     * in every case.
     */
    private static byte[] readFile(File file) throws IOException
    {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try
        {
            // Get and check length
            long longlength = f.length();
            int length = (int) longlength;
            if( length != longlength )
            {
                throw new IOException("File size >= 2 GB");
            }
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        }
        finally
        {
            f.close();
        }
    }
}
