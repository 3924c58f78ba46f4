/*
 * Serves one decrypted media payload over HTTP on a localhost port so it can be fetched by URL.
 * The constructor starts MediaLoader to decrypt in parallel, then starts the daemon server thread
 * and waits until that thread has bound its socket and set url, or has failed. Each accepted
 * connection waits on dataReady, drains the request headers and receives a slice of data as
 * video/mp4. The loop ends when no client connects within 5 seconds, when data is null or on an
 * I/O error, and the server socket is then closed.
 */
package com.quaderia.clipchat.media;

import android.net.Uri;
import android.os.ConditionVariable;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

final class MediaServer implements Runnable {

	private final ConditionVariable started = new ConditionVariable();
	final ConditionVariable dataReady;
	byte[] data;
	private ServerSocket serverSocket;
	private String url;
	
	public MediaServer(MediaReader source, Uri uri) {
		started.close();
		
		dataReady = new ConditionVariable(false);
		
		new Thread(new MediaLoader(this, source, uri)).start();
		
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.setName("MediaServer");
        thread.start();
        
        // started is also opened in run's finally, so on a bind failure the constructor still
        // returns and getUrl yields null.
        started.block();
	}

	public final String getUrl() {
		return url;
	}
	
	@Override
	public final void run() {
		
		try {
			// Port 0 lets the system pick a free port, and the backlog is 1.
			serverSocket = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
			
			// accept throws after 5 s with no client, which breaks the loop and closes the server.
			serverSocket.setSoTimeout(5000);
														
			int port = serverSocket.getLocalPort();
			
			url = "http://" + serverSocket.getInetAddress().getHostName() + ":" + port + "/media";
			
			started.open();
			
			while (true) {
				Socket socket;
				
				try { socket = serverSocket.accept(); } catch (IOException e) { break; }
										
				try {
                	dataReady.block();
                	                	               	                	
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	                String line;
	                // Headers are read up to the first blank line and ignored, so any request path
	                // gets the same reply.
	                do { line = in.readLine(); } while (line != null && line.trim().length() != 0);	                	                
	   
	                if (data == null) { socket.close(); break; }
	                
	                // Skips 8 bytes, then two fields each led by a little-endian 4-byte length,
	                // then 9 more bytes; e.g. lengths 10 and 20 give offset 8+14=22, then
	                // 22+24+9=55, and the body is data.length-55 bytes.
	                int offset = 8;
	                    
					int size = MediaReader.readInt32LE(data, offset);
					
					offset += size + 4;
					
					size = MediaReader.readInt32LE(data, offset);
					
					offset += size + 4 + 9;
					
					int length = data.length - offset;
					
					OutputStream out = socket.getOutputStream();
	                				
					out.write("HTTP/1.0 200 OK\r\n".getBytes());
					out.write("Content-Type: video/mp4\r\n".getBytes());
					out.write("Connection: close\r\n".getBytes());					
					out.write(("Content-Length: " + length + "\r\n").getBytes());
					out.write("\r\n".getBytes());
					out.write(data, offset, length);
					out.write("\r\n\04".getBytes());
					out.flush();
					out.close();
					
					socket.close();
				} catch (SocketException e) {
					// Rethrown so the outer handler logs a warning rather than an exception
					// report.
					throw e;
				} catch (IOException e) {
					Crashlytics.logException(e);
					break;
				}				
				
			}
			
		} catch (SocketException e) {
			Crashlytics.log(android.util.Log.WARN, "Clipchat", "Connection dropped too quickly.");
		} catch (IOException e) {
			Crashlytics.logException(e);
		} finally {
			try { if (serverSocket != null) { serverSocket.close(); } } catch (IOException e) { }
			started.open();
		}
	}
}
