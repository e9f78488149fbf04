/*
 * Calls listCallback with "false" and an empty list, then returns count's value from before the
 * increment.
 */
package app.media

import kotlin.jvm.internal.Ref

suspend fun scanCountCoroutine(listCallback: (String, ArrayList<Any>) -> Any?,count: Ref.IntRef): Int{
    listCallback.invoke("false", arrayListOf())
    return count.element++
}
