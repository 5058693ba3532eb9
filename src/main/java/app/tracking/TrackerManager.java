/*
 * Holds one process-wide set of four trackers, created together on the first getInstance call from
 * the application context and the executor given then. Later calls return that same instance and
 * ignore their arguments, so every tracker shares the first caller's executor.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class TrackerManager
{
    private FirstTracker firstTracker;
    private SecondTracker secondTracker;
    private ThirdTracker thirdTracker;
    private FourthTracker fourthTracker;
    private static TrackerManager instance;

    private TrackerManager(Context context, TaskExecutor taskExecutor)
    {
        Context appContext = context.getApplicationContext();
        firstTracker = new FirstTracker(appContext, taskExecutor);
        secondTracker = new SecondTracker(appContext, taskExecutor);
        thirdTracker = new ThirdTracker(appContext, taskExecutor);
        fourthTracker = new FourthTracker(appContext, taskExecutor);
    }

    /**
     * Synchronized, so two first callers on different threads cannot both build an instance.
     */
    public static synchronized TrackerManager getInstance(Context context, TaskExecutor taskExecutor)
    {
        if (instance == null)
        {
            instance = new TrackerManager(context, taskExecutor);
        }
        return instance;
    }

    public FirstTracker getFirstTracker()
    {
        return firstTracker;
    }

    public SecondTracker getSecondTracker()
    {
        return secondTracker;
    }

    public ThirdTracker getThirdTracker()
    {
        return thirdTracker;
    }

    public FourthTracker getFourthTracker()
    {
        return fourthTracker;
    }
}
