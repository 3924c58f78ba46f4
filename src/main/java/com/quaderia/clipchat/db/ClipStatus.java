/*
 * Clip states; their declaration order gives the integer codes that Clip.getStatus indexes.
 */
package com.quaderia.clipchat.db;

/**
 * Clip statuses
 */
public enum ClipStatus {
	AVAILABLE,
	DELIVERED,
	OPENED,
	SCREENSHOT_TAKEN,
	REPLIED
}
