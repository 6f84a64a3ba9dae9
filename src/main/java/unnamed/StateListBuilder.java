/*
 * Collects parallel arrays of state sets and values, and remembers the first or wildcard entry as
 * the default. The one-argument constructor allocates the arrays and seeds a wildcard entry. The
 * no-argument constructor leaves the arrays null, so initialize must run before addState.
 */
package unnamed;

import android.util.StateSet;

/**
 * Builds a list of state-set to value pairs.
 */
public final class StateListBuilder {
  public int size;
  public StateDrawable defaultTint;
  public StateTint disabledTint;
  public StateTint focusedTint;
  public StateTint hoveredTint;
  public StateTint pressedTint;
  public int[][] stateSets;
  public StateDrawable[] values;

  public StateListBuilder(StateDrawable defaultValue) {
    initialize();
    addState(StateSet.WILD_CARD, defaultValue);
  }

  public final void addState(int[] stateSet, StateDrawable value) {
    // StateSet.WILD_CARD is an empty array, so the constructor's seed entry sets the default.
    if (size == 0 || stateSet.length == 0) {
      // Keep a reference to the default value.
      defaultTint = value;
    }

    if (size >= stateSets.length) {
      // Grow the list if needed.
      int[][] nStateSets = new int[size + 10][];
      System.arraycopy(stateSets, 0, nStateSets, 0, size);
      stateSets = nStateSets;
      StateDrawable[] nValues = new StateDrawable[size + 10];
      System.arraycopy(values, 0, nValues, 0, size);
      values = nValues;
    }
    stateSets[size] = stateSet;
    values[size] = value;
    size++;
  }

  /**
   * size is left unchanged, so calling this after entries were added would leave size past the new
   * arrays' contents.
   */
  public final void initialize() {
    defaultTint = new StateDrawable();
    stateSets = new int[10][];
    values = new StateDrawable[10];
  }

  public StateListBuilder() {}
}
