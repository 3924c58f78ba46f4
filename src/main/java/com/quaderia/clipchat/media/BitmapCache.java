/*
 * Caches bitmaps at two levels: an in-memory ImageCache in front of a DiskLruCache of at most 10
 * MiB in the "thumbs" subdirectory of the app cache dir. The constructor calls openDiskCache,
 * which opens diskReady once the open attempt ends, whether or not it succeeded. put and get block
 * on diskReady before touching the disk, so a subclass may open the cache on another thread. get
 * checks memory first, then disk, and copies disk hits back into memory.
 */
package com.quaderia.clipchat.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ConditionVariable;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap cache with an in-memory level backed by a disk cache in the
 * "thumbs" cache directory.
 */
public class BitmapCache {
		
    private final File cacheDir;
    private com.jakewharton.disklrucache.DiskLruCache diskCache;
    private ImageCache memoryCache = new ImageCache();
	/**
	 * Closed until the first disk-open attempt finishes, then stays open, so later block() calls
	 * return at once.
	 */
	private final ConditionVariable diskReady = new ConditionVariable(false);
			
    /**
     * openDiskCache runs from this constructor, so an override executes before any subclass fields
     * are assigned.
     */
    public BitmapCache(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "thumbs");
        openDiskCache();
    }
            
    protected void openDiskCache() {        
        try {
			// The arguments are app version 1, one value per entry, and 10 * 1024 * 1024 =
			// 10,485,760 bytes at most. On IOException diskCache stays null and both put and get
			// skip the disk.
			diskCache = com.jakewharton.disklrucache.DiskLruCache.open(cacheDir, 1, 1, 10 * 1024 * 1024);
		} catch (IOException e) {
			Crashlytics.logException(e);
		} finally {
			// Opened in finally so threads blocked in put or get are released even when open
			// throws.
			diskReady.open();
		}
    }
    
    public final void put(String key, Bitmap bitmap) {
    	
    	diskReady.block();
    	
        // When the disk cache failed to open, the bitmap is not stored in memory either, because
        // the memory put sits inside the locked block below.
        if (diskCache == null) { return; }
        if (bitmap == null) { return; }
        
        // The lock is diskCache itself, shared with get, so a disk write and a disk read never
        // overlap.
        synchronized (diskCache) {        	
            memoryCache.putBitmap(key, bitmap);
            
            com.jakewharton.disklrucache.DiskLruCache.Editor dest = null;
            
            try {
				dest = diskCache.edit(key);
				
            	OutputStream out = new BufferedOutputStream(dest.newOutputStream(0));
            	
            	// Entries are always written as JPEG at quality 92, so any alpha channel is lost
            	// on disk.
            	bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
            	
            	out.close();
				
				diskCache.flush();
				
				dest.commit();
            } catch (IOException e) {
	        }
            
        	// Runs dest.abortUnlessCommitted() when a step above threw. Errors here are ignored, like those above.
        	if (dest != null) { dest.abortUnlessCommitted(); }
		}
    }

    public final Bitmap getFromMemory(String key) {
    	return memoryCache.getBitmap(key);
    }
    
	public final Bitmap get(String key) {
        Bitmap bitmap = memoryCache.getBitmap(key);
                    
        if (bitmap != null) {
            // A recycled bitmap can't be drawn, so it is dropped from the memory map and the
            // lookup falls through to disk.
            if (!bitmap.isRecycled()) {
            	return bitmap;
            } else {
            	memoryCache.bitmaps.remove(key);
            	bitmap = null;
            }
        }
        
        diskReady.block();
        
        if (diskCache != null) {
	        synchronized (diskCache) {
	        	
	            com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = null;
	            
	            try {
	            	// A miss gives a null snapshot, and a hit's snapshot is closed in finally,
	            	// even when decoding fails.
	            	snapshot = diskCache.get(key);
	            	
	            	if (snapshot != null) {
		            	InputStream input = snapshot.getInputStream(0);
		            	
		            	if (input != null) {
			                InputStream in = new BufferedInputStream(input);
			                
			                bitmap = BitmapFactory.decodeStream(in);			                			                
			                
			                // Disk hits are promoted to memory; data that cannot be decoded is a miss.
			                if (bitmap != null) {
			                	memoryCache.putBitmap(key, bitmap);
			                }
						}
	            	}
            			                	                
	            } catch (IOException e) {
	            	// treated as a disk cache miss
	            } finally {
	                if (snapshot != null) {
	                    snapshot.close();
	                }
	            }	            	            
	        }
        }
                    
        return bitmap;
    }
    
    public final void clearMemory() {
        // Swaps in a fresh ImageCache rather than emptying the old one, and leaves disk entries in
        // place.
        memoryCache = new ImageCache();
    }    
}
