/*
 * Process-wide map whose keys are held weakly and dropped once they become unreachable. Single
 * operations are synchronized, but iterating over it still requires locking the map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakRegistry
{
	public static final Map registry = Collections.synchronizedMap(new WeakHashMap());
}
