/*
 * A plain holder for one stored notification. Every field is set through the constructor, and only
 * the id can change afterwards, through setId.
 */
package com.quaderia.clipchat.db;

/**
 * A stored push notification. type is a NotificationType ordinal, extra the push's parameter and
 * time the receive time in milliseconds.
 */
public class ReceivedNotification {

	/**
	 * Boxed, so it can stay null until the row has a key.
	 */
	private Long id;
	private int type;
	/**
	 * Boxed, so it may be null, unlike type and time.
	 */
	private Long messageId;
	private String username;
	private String extra;
	private long time;

	public ReceivedNotification(Long id, int type, Long messageId, String username, String extra, long time) {
		this.id = id;
		this.type = type;
		this.messageId = messageId;
		this.username = username;
		this.extra = extra;
		this.time = time;
	}

	final public Long getId() {
		return id;
	}

	final public void setId(Long id) {
		this.id = id;
	}

	final public int getType() {
		return type;
	}

	final public Long getMessageId() {
		return messageId;
	}

	final public String getUsername() {
		return username;
	}

	final public String getExtra() {
		return extra;
	}

	final public long getTime() {
		return time;
	}
}
