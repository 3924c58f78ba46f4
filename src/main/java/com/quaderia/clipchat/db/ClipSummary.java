/*
 * Clip built from summary data. It keeps its own id, timestamp, caption, local path and read flag,
 * plus display fields such as title, size, label, flags, expiry and note. The accessors for
 * sender, image URL, thumbnail path, saved flag and status code throw IllegalAccessError.
 * Clip.getStatus reads the status code, so calling it on a summary throws as well. Equality is
 * inherited from Clip, so a summary equals any other Clip with the same id.
 */
package com.quaderia.clipchat.db;

/**
 * Clip that carries summary fields only; the accessors for the remaining clip
 * fields throw.
 */
public class ClipSummary extends Clip {

	public ClipSummary() {
	}

	/**
	 * This constructor is the only way to set title, hidden, description, width, height, label and
	 * expiresAt, because those fields have getters but no setters. A summary built with the
	 * no-argument constructor keeps them null, false or 0 for good.
	 */
	public ClipSummary(Long id, Boolean pinned, String title, boolean hidden, String description, Integer width,
		Integer height, long timestamp, String localPath, String caption, String label, Boolean read, Long expiresAt,
		Boolean flagged, Boolean muted, String note) {
		this.id = id;
		this.pinned = pinned;
		this.title = title;
		this.hidden = hidden;
		this.description = description;
		this.width = width;
		this.height = height;
		this.timestamp = timestamp;
		this.localPath = localPath;
		this.caption = caption;
		this.label = label;
		this.read = read;
		this.expiresAt = expiresAt;
		this.flagged = flagged;
		this.muted = muted;
		this.note = note;
	}

	/**
	 * The id is the only field that Clip's equals and hashCode compare, so changing it after a
	 * summary is stored in a hash-based collection makes it unfindable there.
	 */
	private Long id;
	private Boolean pinned;
	private String title;
	/**
	 * hidden is a primitive, so the no-argument constructor leaves it false, while the boxed
	 * fields start as null.
	 */
	private boolean hidden;
	private String description;
	private Integer width;
	private Integer height;
	/**
	 * timestamp is a primitive long, so it is 0 until set.
	 */
	private long timestamp;
	private String localPath;
	private String caption;
	private String label;
	private Boolean read;
	private Long expiresAt;
	private Boolean flagged;
	private Boolean muted;
	private String note;

	@Override
	public final Long getId() {
		return id;
	}

	public final void setId(Long id) {
		this.id = id;
	}

	public final Boolean getPinned() {
		return pinned;
	}

	public final void setPinned(Boolean pinned) {
		this.pinned = pinned;
	}

	public final String getTitle() {
		return title;
	}

	public final boolean getHidden() {
		return this.hidden;
	}

	public final String getDescription() {
		return description;
	}

	public final Integer getWidth() {
		return width;
	}

	public final Integer getHeight() {
		return height;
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
	public final String getLocalPath() {
		return localPath;
	}

	@Override
	public final void setLocalPath(String path) {
		this.localPath = path;
	}

	@Override
	final public String getCaption() {
		return caption;
	}

	@Override
	final public void setCaption(String caption) {
		this.caption = caption;
	}

	final public String getLabel() {
		return label;
	}

	@Override
	final public Boolean getRead() {
		return read;
	}

	@Override
	final public void setRead(Boolean read) {
		this.read = read;
	}

	public final Long getExpiresAt() {
		return expiresAt;
	}

	public final Boolean getFlagged() {
		return flagged;
	}

	public final void setFlagged(Boolean flagged) {
		this.flagged = flagged;
	}

	public final Boolean getMuted() {
		return muted;
	}

	public final void setMuted(Boolean muted) {
		this.muted = muted;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	// ** clip fields not supported by this class **//

	@Override
	public final String getSender() {
		// Every unsupported accessor throws IllegalAccessError, which is an Error and not an
		// Exception. A catch block for Exception does not stop it, so callers must know the
		// concrete type before touching these fields.
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final void setSender(String value) {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final String getImageUrl() {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final void setImageUrl(String value) {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final String getThumbnailPath() {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final void setThumbnailPath(String value) {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final void setSaved(Boolean value) {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	public final Integer getStatusCode() {
		throw new IllegalAccessError("This should not be used.");
	}

	@Override
	final public void setStatusCode(Integer statusCode) {
		throw new IllegalAccessError("This should not be used.");
	}
}
