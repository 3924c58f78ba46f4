package com.quaderia.util;

/**
 * A simple stop watch for measuring execution time.
 *
 * How to use:
 * <pre>
 *     Stopwatch totalTime = new Stopwatch(TAG, "Total");
 * </pre>
 */
public final class Stopwatch {

    private final String tag;
    private long startTime;
    private String label;

    public Stopwatch(String tag, String label) {
        this.label = label;
        this.tag = tag;
        startTime = System.currentTimeMillis();
    }

    public void logElapsed() {
        // Timing starts at construction and cannot be restarted, so each instance measures one
        // span from its creation.
        long elapsed = System.currentTimeMillis() - startTime;
        String.format("%s took %s ms.", label, elapsed);
    }
}
