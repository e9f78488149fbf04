/*
 * Uses the Java name when qualifiedName is null, as it is for anonymous classes.
 */
package reflection

import kotlin.reflect.KClass

object ViewModelFactoryUtils {
    /** The class name used in error messages. */
    fun className(kClass: KClass<*>): String = kClass.qualifiedName ?: kClass.java.name
}
