/*
 * Holds what is needed to read a named asset and report the outcome: an executor and listener for
 * results, a cache file, and a byte signature chosen by the running Android API level. Results go
 * out through dispatchResult, which wraps a status code and a file or error in a SwitchRunnable
 * and runs it on the executor. openFileStream opens the asset as a stream, or gives null when the
 * asset is absent.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFontLoader
{
    public final Executor executor;
    public final ResultListener listener;
    public final String fileName;
    public final File cacheFile;
    public final byte[] signature;
    
    public ProfileEntry[] callbacks;
    public byte[] fileBuffer;
    public boolean initialized = false;
    
    public AssetFontLoader(AssetManager assets, Executor executor, ResultListener listener, String fileName, File cacheFile)
    {
        this.executor = executor;
        this.listener = listener;
        this.fileName = fileName;
        this.cacheFile = cacheFile;
        
        int os = Build.VERSION.SDK_INT;
        // API 31 and up get tag015, API 28 to 30 get tag010, and anything older gets null, so any
        // reader of signature must handle null.
        this.signature = (os >= 31)
                ? PanoRenderer.tag015
                : ((os >= 28) ? PanoRenderer.tag010 : null);
    }
    
    public final void dispatchResult(int statusCode, Serializable fileOrError)
    {
        // The result is wrapped together with the constant 4 and handed to the executor, so it
        // runs on whatever thread the executor uses rather than on the caller's thread.
        SwitchRunnable switchRunnable = new SwitchRunnable(this, statusCode, fileOrError, 4);
        executor.execute(switchRunnable);
    }
    
    public final FileInputStream openFileStream(AssetManager assets, String fileName) throws IOException
    {
        try
        {
            final AssetFileDescriptor assetFd = assets.openFd(fileName);
            return assetFd.createInputStream();
        } catch (FileNotFoundException e)
        {
            return null;
        }
    }
}
