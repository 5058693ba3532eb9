/*
 * The second of TrackerManager's trackers: whether the battery is not low.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;

public class SecondTracker extends WorkTracker<Boolean>
{
    SecondTracker(Context context, TaskExecutor taskExecutor)
    {
        super(context, taskExecutor, new BatteryNotLowTracker(context, taskExecutor));
    }
}
