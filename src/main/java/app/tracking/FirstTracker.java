/*
 * The first of TrackerManager's trackers: whether the device is charging.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.trackers.BatteryChargingTracker;

public class FirstTracker extends WorkTracker<Boolean>
{
    FirstTracker(Context context, TaskExecutor taskExecutor)
    {
        super(context, taskExecutor, new BatteryChargingTracker(context, taskExecutor));
    }
}
