/*
 * Received clip holding every Clip field as a plain mutable field, plus an id setter and a saved
 * getter beyond the Clip contract. Nothing is validated or defaulted: boxed fields stay null until
 * set, and Clip.getStatus throws if statusCode is null or outside the five ClipStatus positions.
 * equals and hashCode are inherited and read only the id. A received clip and a sent or draft clip
 * sharing an id are therefore equal, and a HashSet of mixed clips keeps only one of them.
 */
package com.quaderia.clipchat.db;

public class ReceivedClip extends Clip {

	private Long id;
	private String sender;
	/**
	 * timestamp is a primitive long, so it is 0 until set rather than null.
	 */
	private long timestamp;
	private String imageUrl;
	private String caption;
	private String localPath;
	private String thumbnailPath;
	private Boolean read;
	private Boolean saved;
	private Integer statusCode;

	public ReceivedClip() {
	}

	/**
	 * An instance holding only an id compares equal to any fully filled clip with the same id.
	 */
	public ReceivedClip(Long id) {
		this.id = id;
	}

	/**
	 * Each argument goes into the field of the same name. statusCode must be a ClipStatus
	 * position, such as 0 for AVAILABLE, for getStatus to work.
	 */
	public ReceivedClip(Long id, String sender, long timestamp, String imageUrl,
		String caption, String localPath, String thumbnailPath, Boolean read, Boolean saved, Integer statusCode) {
		this.id = id;
		this.sender = sender;
		this.timestamp = timestamp;
		this.imageUrl = imageUrl;
		this.caption = caption;
		this.localPath = localPath;
		this.thumbnailPath = thumbnailPath;
		this.read = read;
		this.saved = saved;
		this.statusCode = statusCode;
	}

	@Override
	final public Long getId() {
		return id;
	}

	final public void setId(Long id) {
		this.id = id;
	}

	@Override
	final public String getSender() {
		return sender;
	}

	@Override
	final public void setSender(String sender) {
		this.sender = sender;
	}

	@Override
	final public long getTimestamp() {
		return timestamp;
	}

	@Override
	final public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	final public String getImageUrl() {
		return imageUrl;
	}

	@Override
	final public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	final public String getCaption() {
		return caption;
	}

	@Override
	final public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	final public String getLocalPath() {
		return localPath;
	}

	@Override
	final public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	@Override
	final public String getThumbnailPath() {
		return thumbnailPath;
	}

	@Override
	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	@Override
	final public Boolean getRead() {
		return read;
	}

	@Override
	final public void setRead(Boolean read) {
		this.read = read;
	}
	
	final public Boolean getSaved() {
		return saved;
	}

	@Override
	final public void setSaved(Boolean saved) {
		this.saved = saved;
	}

	@Override
	final public Integer getStatusCode() {
		return statusCode;
	}

	@Override
	final public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

}
