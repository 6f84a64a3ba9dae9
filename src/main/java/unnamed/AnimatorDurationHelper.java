/*
 * Gives an animator set's total duration through one shared instance, and rejects a null set
 * before reading it.
 */
package unnamed;

import android.animation.AnimatorSet;

public final class AnimatorDurationHelper {

	public static final AnimatorDurationHelper INSTANCE = new AnimatorDurationHelper();

	public final long getTotalDuration(AnimatorSet animatorSet) {
		DngUtils.checkParameterNotNull(animatorSet, "animatorSet");
		return animatorSet.getTotalDuration();
	}

}
