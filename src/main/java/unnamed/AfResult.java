/*
 * Immutable autofocus result holding mode, state, lens focus distance, a scene-change flag, an
 * optional region, the region width and a confidence, plus a factory for an idle default. equals,
 * hashCode and toString all leave afConfidence out. The region takes part only in equals and
 * toString.
 */
package unnamed;

public final class AfResult {
	public final AfMode afMode;
	public final AfMode2 afState;
	public final float focusDistance;
	public final boolean sceneChanged;
	public final AfRegion afRoi;
	public final int afRegionWidth;
	public final float afConfidence;

	public AfResult(AfMode afMode, AfMode2 afState, float focusDistance, boolean sceneChanged, AfRegion afRoi, int afRegionWidth, float afConfidence) {
		this.afMode = afMode;
		this.afState = afState;
		this.focusDistance = focusDistance;
		this.sceneChanged = sceneChanged;
		this.afRoi = afRoi;
		this.afRegionWidth = afRegionWidth;
		this.afConfidence = afConfidence;
	}

	public static AfResult defaultResult() {
		// The default is mode OFF and state INACTIVE, with zero distance, width and confidence, no
		// scene change and no region.
		return new AfResult(AfMode.OFF, AfMode2.INACTIVE, 0.0f, false, null, 0, 0.0f);
	}

	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof AfResult)) {
			return false;
		}
		AfResult afResult = (AfResult)object;
		boolean fieldsEqual = this.afMode == afResult.afMode && this.afState == afResult.afState && this.focusDistance == afResult.focusDistance && this.sceneChanged == afResult.sceneChanged && this.afRegionWidth == afResult.afRegionWidth;
		AfRegion afRegion = this.afRoi;
		// The region is compared only when both sides have one; if either is null the other fields
		// decide alone, so a result with a region can equal one without.
		if (afRegion == null) return fieldsEqual;
		AfRegion otherRegion = afResult.afRoi;
		if (otherRegion == null) return fieldsEqual;
		if (fieldsEqual && afRegion.equals(otherRegion)) return true;
		return false;
	}

	public final int hashCode() {
		int modeValue = this.afMode.value;
		int stateValue = this.afState.value;
		float distance = this.focusDistance;
		int sceneFlag = this.sceneChanged ? 1 : 0;
		// A chain multiplying by 31, seeded with 17 * 31 = 527. afRoi is left out so that hashes
		// stay equal in the cases where equals ignores the region.
		return ((((modeValue + 527) * 31 + stateValue) * 31 + Float.floatToIntBits(distance)) * 31 + sceneFlag) * 31 + this.afRegionWidth;
	}

	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder("{controlAfMode=");
		stringBuilder.append(this.afMode);
		stringBuilder.append(", controlAfState=");
		stringBuilder.append(this.afState);
		stringBuilder.append(", lensFocusDistance=");
		stringBuilder.append(this.focusDistance);
		stringBuilder.append(", isSceneChangeDetected=");
		stringBuilder.append(this.sceneChanged);
		AfRegion afRegion = this.afRoi;
		// A null region drops the whole afRoi segment instead of printing null.
		String roiText = afRegion != null ? ", afRoi=" + afRegion : "";
		stringBuilder.append(roiText);
		stringBuilder.append(", afRegionWidth=");
		stringBuilder.append(this.afRegionWidth);
		stringBuilder.append('}');
		return stringBuilder.toString();
	}
}
