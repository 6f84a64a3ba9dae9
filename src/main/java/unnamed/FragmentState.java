/*
 * Mutable record that pairs a fragment with an id and four index fields. It also holds initial and
 * current StateCallback values, which both argument constructors set to RESUMED. The two-argument
 * constructor leaves retainState false and the three-argument one sets it true. The no-argument
 * constructor leaves every field at its default of null, 0 or false.
 */
package unnamed;

public final class FragmentState {

    public int targetIndex;

    public int backStackIndex;

    public int popTargetIndex;

    public int popBackStackIndex;

    public int id;

    public Fragment fragment;

    public StateCallback initialState;
    public StateCallback currentState;

    public boolean retainState;

    public FragmentState(int id, Fragment fragment) {
        this.id = id;
        this.fragment = fragment;
        this.retainState = false;
        this.currentState = this.initialState = StateCallback.RESUMED;
    }

    public FragmentState(int id, Fragment fragment, int state) {
        this.id = id;
        this.fragment = fragment;
        this.retainState = true;
        this.currentState = this.initialState = StateCallback.RESUMED;
    }

    public FragmentState() {
    }

}
