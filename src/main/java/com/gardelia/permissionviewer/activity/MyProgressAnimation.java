/*
 * Animation that, on every frame, writes into the scanning screen's progress bar a value moved
 * linearly from the from value to the to value.
 */
package com.gardelia.permissionviewer.activity;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the scanning screen's progress bar from one value to another.
 */
public class MyProgressAnimation extends Animation {

	private final BaseLaunchActivity activity;
	private final float from;
	private final float to;

	public MyProgressAnimation(BaseLaunchActivity activity, float from, float to) {
		this.activity = activity;
		this.from = from;
		this.to = to;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// interpolatedTime runs from 0 to 1; going from 0 to 100, a time of 0.339 gives 33.9,
		// which the int cast truncates to 33.
		activity.progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
	}

}
