/*
 * Names a fragment by passing the fragment and a string to FragmentBase.
 */
package unnamed;

public final class FragmentName extends FragmentBase {

   public FragmentName(Fragment fragment, String name) {
      super(fragment, name);
   }

}
