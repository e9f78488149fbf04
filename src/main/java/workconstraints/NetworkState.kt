package workconstraints

/** The network as the constraint controllers see it. */
class NetworkState(
    @JvmField val isConnected: Boolean,
    @JvmField val isValidated: Boolean,
    @JvmField val isMetered: Boolean,
    @JvmField val isRoaming: Boolean,
)
