/*
 * Maps each placeholder type's ordinal to a case number: avatar is 1, clip is 2, and any other
 * ordinal is 0.
 */
package com.quaderia.clipchat.ui;

final class ThumbnailPlaceholderSwitchMap {
    static final int[] PLACEHOLDER_TYPE_CASES = new int[ThumbnailDrawable.PlaceholderType.values().length];

    static {
        // Each guard lets a constant absent at runtime leave just its own entry at 0.
        try {
            PLACEHOLDER_TYPE_CASES[ThumbnailDrawable.PlaceholderType.PLACEHOLDER_AVATAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            PLACEHOLDER_TYPE_CASES[ThumbnailDrawable.PlaceholderType.PLACEHOLDER_CLIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
