/*
 * A read-only Clip built wholly from its constructor, which SentClipAdapter creates for an upload
 * still waiting to go out. Six getters return data: getId, getTimestamp, getImageUrl, getCaption,
 * getLocalPath and getRead. Every setter shown, plus getSender, getThumbnailPath and
 * getStatusCode, throws IllegalAccessError. Because that is an Error, a catch for Exception does
 * not stop it, so code that reads the thumbnail path, such as ClipAdapter.hasLocalFile, must never
 * receive one.
 */
package com.quaderia.clipchat.inbox;

import com.quaderia.clipchat.db.Clip;

public final class PendingClip extends Clip {
  private long clipId;
  private String mimeType;
  private String sender;
  private long timestamp;
  private boolean randomNickname;
  /**
   * SentClipAdapter sets this from the summary's pinned flag; true gives an error row with a retry
   * icon.
   */
  final boolean failed;

  public PendingClip(long clipId, long timestamp, String mimeType, String sender, boolean randomNickname, boolean failed) {
    this.clipId = clipId;
    this.timestamp = timestamp;
    this.sender = sender;
    this.mimeType = mimeType;
    this.randomNickname = randomNickname;
    this.failed = failed;
  }

  @Override public final Long getId() {
    return clipId;
  }

  @Override public final String getSender() {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final void setSender(String sender) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final long getTimestamp() {
    return timestamp;
  }

  @Override public final void setTimestamp(long timestamp) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  /**
   * getImageUrl and getCaption both return the recipient name passed as sender.
   */
  @Override public final String getImageUrl() {
    return sender;
  }

  @Override public final void setImageUrl(String imageUrl) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final String getCaption() {
    return sender;
  }

  @Override public final void setCaption(String caption) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  /**
   * Returns the value given as mimeType; SentClipAdapter passes the summary's local path here.
   */
  @Override public final String getLocalPath() {
    return mimeType;
  }

  @Override public final void setLocalPath(String localPath) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final String getThumbnailPath() {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final void setThumbnailPath(String thumbnailPath) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  /**
   * Returns randomNickname, boxed; SentClipAdapter shows the random nickname text when it is true.
   */
  @Override public final Boolean getRead() {
    return randomNickname;
  }

  @Override public final void setRead(Boolean randomNickname) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final void setSaved(Boolean saved) {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final Integer getStatusCode() {
    throw new IllegalAccessError("This should not be accessed.");
  }

  @Override public final void setStatusCode(Integer statusCode) {
    throw new IllegalAccessError("This should not be accessed.");
  }
}
