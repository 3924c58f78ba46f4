/*
 * PixelationRenderer calls onFirstFrame at most once per renderer and onFadeComplete once for each
 * fadeIn or fadeOut, always posted to the main looper.
 */
package com.quaderia.clipchat.render;

/**
 * Told by PixelationRenderer when the first video frame reaches it, and when a fade has ended:
 * cleared is true after fadeOut (the clip shows clear), false after fadeIn (pixelated again).
 */
public interface RenderListener {
    void onFirstFrame();

    void onFadeComplete(boolean cleared);
}
