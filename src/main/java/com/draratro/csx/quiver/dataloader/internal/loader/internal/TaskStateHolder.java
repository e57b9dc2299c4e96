/*
 * Keeps the ordered history of a task's states behind one monitor. The last entry is the current
 * state, and an empty history reads as READY. Every method is synchronized, so reads and pushes
 * from different threads see one consistent list.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskStateHolder
{

    private final List<TaskState> states = new ArrayList<>();

    public synchronized TaskState currentState()
    {
        if (states.isEmpty())
        {
            return TaskState.READY;
        }
        return states.get(states.size() - 1);
    }

    public synchronized boolean hasState(final TaskState state)
    {
        return states.contains(state);
    }

    // Refuses the push while the current state already equals the given one.
    public synchronized boolean pushState(final TaskState state,
                                          final TaskState current)
    {
        // On an empty history currentState() is READY, so pushState(x, READY) returns false and
        // adds nothing.
        if (current == currentState())
        {
            return false;
        }
        states.add(state);
        return true;
    }

    public synchronized boolean matchesStates(final Collection<TaskState> others)
    {
        // Order is ignored, so a history of [A, B] matches [B, A].
        return states.size() == others.size() && states.containsAll(others);
    }

    public synchronized void addState(final TaskState state)
    {
        // Appends unconditionally, unlike pushState.
        this.states.add(state);
    }
}
