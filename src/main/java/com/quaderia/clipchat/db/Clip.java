/*
 * Base for clip records whose subclasses hold the fields. Equality and hashing depend only on the
 * id, so clips of different subclasses with the same id compare equal, and so do two clips whose
 * ids are both null.
 */
package com.quaderia.clipchat.db;

public abstract class Clip {

	public final ClipStatus getStatus() {
		// The status code is an index into the enum's declaration order, so 2 gives OPENED. A null
		// code fails on unboxing, and a code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return ClipStatus.values()[getStatusCode()];
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, as equals treats two null ids as equal.
		return this.getId() == null ? 0 : this.getId().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof Clip))
			return false;

		Clip c = (Clip) o;

		return c.getId() == null ? this.getId() == null : c.getId().equals(this.getId());
	}

	abstract public Long getId();

	abstract public void setTimestamp(long value);

	abstract public void setRead(Boolean value);

	abstract public void setStatusCode(Integer value);

	abstract public void setSender(String value);

	abstract public String getSender();

	abstract public void setSaved(Boolean value);

	abstract public void setImageUrl(String value);

	abstract public long getTimestamp();

	abstract public void setCaption(String value);

	abstract public String getImageUrl();

	abstract public void setLocalPath(String value);

	abstract public String getCaption();

	abstract public void setThumbnailPath(String value);

	abstract public String getLocalPath();

	abstract public String getThumbnailPath();

	abstract public Boolean getRead();

	abstract public Integer getStatusCode();

}
