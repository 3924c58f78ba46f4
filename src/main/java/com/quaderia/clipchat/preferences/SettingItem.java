/*
 * Immutable holder: all six fields are public, final and set only by the constructor, so a row's
 * key, texts, tick flags and header index cannot change once built, and a changed row means a new
 * item.
 */
package com.quaderia.clipchat.preferences;

/**
 * One row of the settings list; headerId indexes the list of section headers.
 */
public final class SettingItem {

    public final String key;
    public final String title;
    public final String hint;
    public final boolean hasTick;
    public final boolean checked;
    public final int headerId;

    public SettingItem(String key, String title, String hint, boolean hasTick, boolean checked, int headerId) {
        this.key = key;
        this.title = title;
        this.hint = hint;
        this.hasTick = hasTick;
        this.checked = checked;
        this.headerId = headerId;
    }
}
