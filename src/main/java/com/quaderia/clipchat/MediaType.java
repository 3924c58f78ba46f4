package com.quaderia.clipchat;

/**
 * An enumeration for selected media type.
 * Possible values are
 * 1) Image
 * 2) Video
 */
public enum MediaType {
    /**
     * Only two values exist, so switches on this type must cover both.
     */
    IMAGE,
    VIDEO
}
