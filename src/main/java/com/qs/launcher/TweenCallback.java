/*
 * Callbacks for a tween's start, each value change, and finish.
 */
package com.qs.launcher;

interface TweenCallback {
	 void onTweenFinished();
	 void onTweenStarted();
	 void onTweenValueChanged(float oldValue, float newValue);
}
