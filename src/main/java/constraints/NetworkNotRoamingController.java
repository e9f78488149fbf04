/*
 * Applies to work specs whose required network type is 4, and blocks them until the network state
 * is connected and not roaming.
 */
package constraints;

import androidx.work.Logger;

import workconstraints.NetworkState;

import trackers.ConstraintTracker;

import model.WorkSpec;

public final class NetworkNotRoamingController extends ConstraintController {
    @Override // constraints.ConstraintController
    public final boolean areConstraintsMet(Object spec) {
        NetworkState networkState = (NetworkState) spec;
        // Returns true, which blocks the work, unless the network is connected and not roaming.
        if (!networkState.isConnected || networkState.isRoaming) {
            return true;
        }
        return false;
    }

    @Override // constraints.ConstraintController
    public final boolean matchesConstraint(WorkSpec workSpec) {
        // Any other required network type leaves the spec out of this controller's ids.
        if (workSpec.constraints.requiredNetworkType == 4) {
            return true;
        }
        return false;
    }

    static {
        Logger.tagWithPrefix("NetworkNotRoamingCtrlr");
    }

    /**
     * The tracker passed in must deliver NetworkState values, since areConstraintsMet casts to
     * that type.
     */
    public NetworkNotRoamingController(ConstraintTracker constraintTracker) {
        super(constraintTracker);
    }
}
