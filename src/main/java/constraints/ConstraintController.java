/*
 * Keeps the ids of the work specs that a subclass's constraint applies to, and reports them to a
 * WorkConstraintsTracker as met or not met. replace rebuilds that id list, then registers this
 * controller with its ConstraintTracker, or removes it when no spec matches. The first listener a
 * tracker gains makes it read its initial state and start tracking. notifyListener asks the
 * subclass's areConstraintsMet whether a state blocks the work and hands the ids to the tracker's
 * callback under the tracker's lock.
 */
package constraints;

import androidx.work.Logger;

import workconstraints.WorkConstraintsCallback;

import workconstraints.WorkConstraintsTracker;

import trackers.ConstraintTracker;

import model.WorkSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ConstraintController {
    /**
     * Last state value copied from the tracker when this controller registers; it stays null until
     * then, and notifyListener treats null as blocking.
     */
    public Object state;
    public final ConstraintTracker tracker;
    public WorkConstraintsTracker listener;
    public final ArrayList workSpecIds;

    public abstract boolean areConstraintsMet(Object value);

    public abstract boolean matchesConstraint(WorkSpec workSpec);

    public final void replace(Collection workSpecs) {
        this.workSpecIds.clear();
        Iterator it = workSpecs.iterator();
        while (it.hasNext()) {
            WorkSpec workSpec = (WorkSpec) it.next();
            if (matchesConstraint(workSpec)) {
                this.workSpecIds.add(workSpec.id);
            }
        }
        // With no matching spec the controller leaves the tracker.
        if (this.workSpecIds.isEmpty()) {
            this.tracker.remove(this);
        } else {
            ConstraintTracker constraintTracker = this.tracker;
            synchronized (constraintTracker.lock) {
                if (constraintTracker.listeners.add(this)) {
                    // Only the first listener makes the tracker read its initial state and start
                    // tracking; later listeners reuse the state it already holds.
                    if (constraintTracker.listeners.size() == 1) {
                        constraintTracker.state = constraintTracker.getInitialState();
                        Logger.get().b(ConstraintTracker.TAG, String.format("%s: initial state = %s", new Object[]{constraintTracker.getClass().getSimpleName(), constraintTracker.state}));
                        constraintTracker.startTracking();
                    }
                    this.state = constraintTracker.state;
                    notifyListener(this.listener, this.state);
                }
            }
        }
        // Runs on every path; with an empty id list notifyListener returns at once, and after a
        // fresh registration the listener hears the same state a second time.
        notifyListener(this.listener, this.state);
    }

    public final void notifyListener(WorkConstraintsTracker workConstraintsTracker, Object value) {
        if (!this.workSpecIds.isEmpty() && workConstraintsTracker != null) {
            // a true result from areConstraintsMet means the tracked state still blocks the work
            if (value == null || areConstraintsMet(value)) {
                ArrayList workSpecIds = this.workSpecIds;
                synchronized (workConstraintsTracker.lock) {
                    WorkConstraintsCallback workConstraintsCallback = workConstraintsTracker.callback;
                    if (workConstraintsCallback != null) {
                        workConstraintsCallback.onConstraintsNotMet(workSpecIds);
                    }
                }
                return;
            }
            // Met path: only ids that isConstrained accepts are passed on. For example, ids [a, b]
            // with only a constrained gives onConstraintsMet([a]), and an empty list is still
            // delivered.
            ArrayList ids = this.workSpecIds;
            synchronized (workConstraintsTracker.lock) {
                ArrayList metIds = new ArrayList();
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    String id = (String) it.next();
                    if (workConstraintsTracker.isConstrained(id)) {
                        Logger.get().b(WorkConstraintsTracker.TAG, "Constraints met for " + id);
                        metIds.add(id);
                    }
                }
                WorkConstraintsCallback callback = workConstraintsTracker.callback;
                if (callback != null) {
                    callback.onConstraintsMet(metIds);
                }
            }
        }
    }

    public ConstraintController(ConstraintTracker constraintTracker) {
        this.workSpecIds = new ArrayList();
        this.tracker = constraintTracker;
    }
}
