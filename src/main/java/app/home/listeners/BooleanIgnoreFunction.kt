/*
 * Accepts a Boolean and does nothing with it; the four shared instances differ only in kind, which
 * invoke never reads.
 */
package app.home.listeners

class BooleanIgnoreFunction(val kind: Int) : (Boolean) -> Unit {

    companion object {
        val ignoreOne = BooleanIgnoreFunction(0)
        val ignoreTwo = BooleanIgnoreFunction(1)
        val ignoreThree = BooleanIgnoreFunction(2)
        val ignoreFour = BooleanIgnoreFunction(3)
    }

    override fun invoke(p1: Boolean) {
        // The value is ignored
    }
}
