/*
 * A StateTracker whose state comes from one of WorkManager's trackers: computeState reads it, and
 * while tracking, every change that tracker reports is handed on through setState.
 * TrackerManager's four trackers follow WorkManager's Trackers in its order: battery charging,
 * battery not low, network state, storage not low.
 */
package app.tracking;

import android.content.Context;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

abstract class WorkTracker<T> extends StateTracker<T>
{
    private final ConstraintTracker<T> source;
    private final ConstraintListener<T> relay = this::setState;

    WorkTracker(Context context, TaskExecutor taskExecutor, ConstraintTracker<T> source)
    {
        super(context, taskExecutor);
        this.source = source;
    }

    @Override
    public T computeState()
    {
        return source.getInitialState();
    }

    @Override
    public void startTracking()
    {
        source.addListener(relay);
    }

    @Override
    public void stopTracking()
    {
        source.removeListener(relay);
    }
}
