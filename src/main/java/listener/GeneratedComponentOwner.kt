/*
 * Lets an implementer supply its component once through component(), which generatedComponent()
 * forwards to.
 */
package listener

import dagger.hilt.internal.GeneratedComponentManager

/** An owner of a generated component; Hilt's entry points reach it through generatedComponent(). */
interface GeneratedComponentOwner : GeneratedComponentManager<Any> {
    fun component(): Any

    override fun generatedComponent(): Any = component()
}
