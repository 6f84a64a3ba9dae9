/*
 * Maps a File to its last-modified time in milliseconds, or 0 when the file is missing or cannot
 * be read.
 */
package unnamed;

import java.io.File;
import java.util.function.ToLongFunction;

public final class FileLastModifiedFunction implements ToLongFunction
{
	@Override
	public final long applyAsLong(Object file)
	{
		return ((File) file).lastModified();
	}
}
