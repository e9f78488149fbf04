/*
 * One controller class serves several constraints, and kind chooses both which spec flag it
 * matches and how it reads the tracker's state. Kinds 0, 1 and any other value use a Boolean state
 * and block when it is false. Kinds 2 and 3 read a NetworkState.
 */
package constraints;

import android.os.Build;

import workconstraints.NetworkState;

import trackers.ConstraintTracker;

import model.WorkSpec;

public final class TypedConstraintController extends ConstraintController {
    /**
     * Fixed at construction; the tracker's state type must fit it, or the casts below fail with
     * ClassCastException.
     */
    public final int kind;

    @Override // constraints.ConstraintController
    public final boolean areConstraintsMet(Object state) {
        switch (this.kind) {
            case 0:
                return !((Boolean) state).booleanValue();
            case 1:
                return !((Boolean) state).booleanValue();
            case 2: {
                NetworkState networkState = (NetworkState) state;
                // From API 26 the network must also be validated; before that, being connected is
                // enough.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (networkState.isConnected && networkState.isValidated) {
                        return false;
                    }
                    return true;
                }
                return !networkState.isConnected;
            }
            case 3: {
                NetworkState networkState = (NetworkState) state;
                return !networkState.isConnected || networkState.isMetered;
            }
            default:
                return !((Boolean) state).booleanValue();
        }
    }

    @Override // constraints.ConstraintController
    public final boolean matchesConstraint(WorkSpec workSpec) {
        switch(this.kind) {
            case 0:
                return workSpec.constraints.charging;
            case 1:
                return workSpec.constraints.batteryNotLow;
            case 2:
                return workSpec.constraints.requiredNetworkType == 2;
            case 3:
                int requiredNetworkType = workSpec.constraints.requiredNetworkType;
                // Type 6 counts only from API 30, so on API 29 a spec with type 6 gives false
                // here.
                return requiredNetworkType == 3 || (Build.VERSION.SDK_INT >= 30 && requiredNetworkType == 6);
            default:
                return workSpec.constraints.storageNotLow;
        }
    }

    public TypedConstraintController(ConstraintTracker constraintTracker, int kind) {
        super(constraintTracker);
        this.kind = kind;
    }
}
