/*
 * Reports an attempt to reuse a fragment under a previous ID. The ID must be non-null, and a
 * FragmentName carrying a descriptive message is built and passed to logDebug. The fragment's
 * parent chain is then walked to obtain a ViolationPolicy.
 */
package unnamed;

public abstract class FragmentOps {
    public static final ViolationPolicy DEFAULT_RESULT = ViolationPolicy.DEFAULT;

    public static void logDebug(FragmentBase fragmentBase) {
        if (FragmentManagerImpl.isLoggingEnabled(3)) {
            fragmentBase.fragment.getClass();
        }
    }

    /**
     * Follows parentFragment links until null and returns DEFAULT_RESULT whatever the chain holds,
     * including for a null fragment.
     */
    public static ViolationPolicy unwindFragments(Fragment fragment) {
        while (fragment != null) {
            if (fragment.isAdded()) {
                fragment.getParentManager();
            }
            fragment = fragment.parentFragment;
        }
        return DEFAULT_RESULT;
    }

    public static final void reportFragmentReuse(Fragment fragment, String previousFragmentId) {
        DngUtils.checkParameterNotNull(previousFragmentId, "previousFragmentId");
        FragmentName fragmentName = new FragmentName(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        logDebug(fragmentName);
        unwindFragments(fragment).getClass();
    }
}
