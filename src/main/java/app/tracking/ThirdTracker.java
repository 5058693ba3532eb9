/*
 * The third of TrackerManager's trackers: the network state (connected, validated, metered, roaming).
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.NetworkStateTrackerKt;

public class ThirdTracker extends WorkTracker<NetworkState>
{
    ThirdTracker(Context context, TaskExecutor taskExecutor)
    {
        super(context, taskExecutor, NetworkStateTrackerKt.NetworkStateTracker(context, taskExecutor));
    }
}
