/*
 * Lets work that needs network type 5 run only on a connected metered network, and falls back to a
 * plain connectivity check before API 26.
 */
package constraints;

import android.os.Build;

import androidx.work.Logger;

import workconstraints.NetworkState;

import trackers.ConstraintTracker;

import model.WorkSpec;

public final class NetworkMeteredController extends ConstraintController {
    public static final String TAG;

    @Override // constraints.ConstraintController
    public final boolean areConstraintsMet(Object spec) {
        NetworkState networkState = (NetworkState) spec;
        // Metering is not checked here; for example, a connected unmetered network passes on API
        // 25.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().b(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.", new Throwable[0]);
            return !networkState.isConnected;
        }
        // On API 26 and up the state blocks unless the network is both connected and metered.
        if (!networkState.isConnected || !networkState.isMetered) {
            return true;
        }
        return false;
    }

    @Override // constraints.ConstraintController
    public final boolean matchesConstraint(WorkSpec workSpec) {
        if (workSpec.constraints.requiredNetworkType == 5) {
            return true;
        }
        return false;
    }

    static {
        TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");
    }

    public NetworkMeteredController(ConstraintTracker constraintTracker) {
        super(constraintTracker);
    }
}
