/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value to it; equality and
 * hash rest only on the wrapped function, so two adapters around the same function compare equal.
 */
package app.recovered.viewpager

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackAdapter(val mode: Int, callback: Function1<Any?, Unit?>) : Observer<Any?>, FunctionAdapter {
    private val function: Function1<Any?, Unit?>
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function1<Any?, Unit?> {
        return function
    }

    /**
     * The mode field plays no part in equality; any Observer that is also a FunctionAdapter with
     * an equal delegate matches.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    init {
        function = callback
    }
}
