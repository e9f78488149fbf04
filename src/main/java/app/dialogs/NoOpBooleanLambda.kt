/*
 * A Boolean callback that does nothing. Its three shared instances differ only by an id that
 * invoke ignores.
 */
package app.dialogs

class NoOpBooleanLambda(val id: Int) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {}

    companion object {
        val NO_OP_FIRST = NoOpBooleanLambda(0)
        val NO_OP_SECOND = NoOpBooleanLambda(1)
        val NO_OP_THIRD = NoOpBooleanLambda(2)
    }
}
