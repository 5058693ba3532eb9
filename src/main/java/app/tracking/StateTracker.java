/*
 * Holds one value of type T for subclasses and pushes changes to registered listeners. The first
 * addListener computes the value and calls startTracking. Removing the last listener calls
 * stopTracking. Subclasses report changes through setState, which notifies listeners on the task
 * executor's thread. A single lock guards the listener set and value.
 */
package app.tracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class StateTracker<T>
{
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context context;
    protected final TaskExecutor taskExecutor;

    /**
     * A LinkedHashSet ignores duplicates and keeps insertion order, so notifications reach
     * listeners in the order they were added.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    private final Object lock = new Object();

    /**
     * Shared by addListener, setState and the notifying Runnable.
     */
    T value;

    StateTracker(Context context, TaskExecutor taskExecutor)
    {
        // Keeps the application context, so a short-lived context passed in is not retained.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public void addListener(ConstraintListener<T> listener)
    {
        synchronized (lock)
        {
            // Adding a listener that is already present does nothing: it gets no second callback
            // and tracking does not restart.
            if (listeners.add(listener))
            {
                if (listeners.size() == 1)
                {
                    value = computeState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), value));
                    startTracking();
                }
                // A new listener receives the current value at once, on the caller's thread and
                // while the lock is held.
                listener.onConstraintChanged(value);
            }
        }
    }

    /**
     * Removes {@code listener}; tracking stops once no listeners remain.
     *
     * @param listener The listener that should be removed
     */
    public void removeListener(ConstraintListener<T> listener)
    {
        synchronized (lock)
        {
            // Stop tracking once the last listener is gone
            if (listeners.remove(listener) && listeners.isEmpty())
            {
                stopTracking();
            }
        }
    }

    /**
     * Sets the current state of this tracker to {@code newValue}. When it changed, all listeners
     * are notified on the task executor with the state current at that time.
     *
     * @param newValue The value for the new state
     */
    public void setState(T newValue)
    {
        synchronized (lock)
        {
            // Changes are detected null-safely. With value null and newValue "a", value is set.
            // With both null, the first test fails and nothing happens. Two different but equal
            // objects also count as no change.
            if (value != newValue && (value == null || !value.equals(newValue)))
            {
                value = newValue;
                // The copy is made under the lock, so listeners added or removed later do not
                // alter this round of notifications.
                final List<ConstraintListener<T>> snapshot = new ArrayList<>(listeners);
                taskExecutor.getMainThreadExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Iterate on a snapshot
                        for (ConstraintListener<T> listener : snapshot)
                        {
                            listener.onConstraintChanged(value);
                        }
                    }
                });
            }
        }
    }

    /**
     * Compute the current state of this tracker.
     *
     * @return The state of the system, the type of which depends on the tracker.
     */
    public abstract T computeState();

    /**
     * Starts tracking the state of the system. This method is guaranteed to only be called when
     * there is at least one listener registered through {@link #addListener(ConstraintListener)}.
     *
     * @see #stopTracking()
     */
    public abstract void startTracking();

    /**
     * Stops tracking the state of the system. This method is guaranteed to only be called when
     * there are no more listeners registered through {@link #removeListener(ConstraintListener)}.
     *
     * @see #startTracking()
     */
    public abstract void stopTracking();
}
