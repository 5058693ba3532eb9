/*
 * The fourth of TrackerManager's trackers: whether storage is not low.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;

public class FourthTracker extends WorkTracker<Boolean>
{
    FourthTracker(Context context, TaskExecutor taskExecutor)
    {
        super(context, taskExecutor, new StorageNotLowTracker(context, taskExecutor));
    }
}
