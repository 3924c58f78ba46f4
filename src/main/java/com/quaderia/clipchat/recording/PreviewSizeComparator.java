/*
 * Orders camera sizes for chooseClosestPreviewSize by how far their width/height ratio lies from
 * the target ratio, closest first.
 */
package com.quaderia.clipchat.recording;

import android.hardware.Camera;

import java.util.Comparator;

final class PreviewSizeComparator implements Comparator {
	final float targetRatio;

	PreviewSizeComparator(final float targetRatio) {
		this.targetRatio = targetRatio;
	}

	@Override
	public final int compare(Object a, Object b) {
		final Camera.Size lhs = (Camera.Size)a;
		final Camera.Size rhs = (Camera.Size)b;

		final float lhsRatio = targetRatio - (float) lhs.width / (float) lhs.height;
		final float rhsRatio = targetRatio - (float) rhs.width / (float) rhs.height;

		final float absLhsRatio = Math.abs(lhsRatio);
		final float absRhsRatio = Math.abs(rhsRatio);

		// Distances within 0.01 tie and fall back to ascending width: for target 1.333, 640x480
		// and 1024x768 order by width, and both come before 1280x720.
		if (Math.abs(absLhsRatio - absRhsRatio) < 0.01) {
			return lhs.width - rhs.width;
		}
		return absLhsRatio < absRhsRatio ? -1 : 1;
	}
}
