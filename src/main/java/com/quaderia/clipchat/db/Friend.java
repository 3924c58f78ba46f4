/*
 * Friend record whose identity is its name. equals and hashCode use only the name, so two friends
 * with different ids but the same name are equal. name and score have no setters and are set only
 * through the full constructor. A Friend built with the no-argument constructor has a null name,
 * so calling hashCode, or equals with another Friend, throws NullPointerException.
 */
package com.quaderia.clipchat.db;

public class Friend {

	private Long id;
	private String name;

	private String displayName;

	private Integer clipCount;

	private Integer score;

	private Boolean blocked;

	private Long addedAt;

	private String avatarUrl;

	public Friend() {
	}

	public Friend(Long id, String name, String displayName, Integer clipCount, Integer score, Boolean blocked,
		Long addedAt, String avatarUrl) {
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		this.clipCount = clipCount;
		this.score = score;
		this.blocked = blocked;
		this.addedAt = addedAt;
		this.avatarUrl = avatarUrl;
	}

	final public Long getId() {
		return id;
	}

	final public void setId(Long id) {
		this.id = id;
	}

	final public String getName() {
		return name;
	}

	final public String getDisplayName() {
		return displayName;
	}

	final public void setDisplayName(String value) {
		this.displayName = value;
	}

	final public Integer getClipCount() {
		return clipCount;
	}

	final public void setClipCount(Integer clipCount) {
		this.clipCount = clipCount;
	}

	final public Integer getScore() {
		return score;
	}

	final public Boolean getBlocked() {
		return blocked;
	}

	final public void setBlocked(Boolean blocked) {
		this.blocked = blocked;
	}

	final public Long getAddedAt() {
		return addedAt;
	}

	final public void setAddedAt(Long value) {
		this.addedAt = value;
	}

	final public String getAvatarUrl() {
		return avatarUrl;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The && short-circuits, so a null or non-Friend argument returns false before name is
		// read.
		return (obj instanceof Friend) && name.equals(((Friend) obj).name);
	}

	@Override
	public String toString() {
		return "Friend: " + name;
	}

}
