/*
 * Lazily creates and hands out one process-wide single-thread executor; both getters are
 * synchronized on the class, so concurrent first calls still create only one.
 */
package cn.com.galvevio.sports_sony.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorUtil
{
    private static ExecutorService mSingleExecutor;
    
    public static synchronized ExecutorService getSingle()
    {
        if(mSingleExecutor == null)
        {
            mSingleExecutor = Executors.newSingleThreadExecutor();
        }
        
        return mSingleExecutor;
    }
    
    /**
     * The factory is used only if this call creates the executor; once the executor exists, the
     * argument is ignored and the shared instance is returned.
     */
    public static synchronized ExecutorService getSingle(ThreadFactory mThreadFactory)
    {
        if(mSingleExecutor == null)
        {
            mSingleExecutor = Executors.newSingleThreadExecutor(mThreadFactory);
        }
        
        return mSingleExecutor;
    }
}
