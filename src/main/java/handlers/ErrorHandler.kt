/*
 * A one-method callback that receives an Exception.
 */
package handlers

/** Receives an error. */
interface ErrorHandler {
    fun onError(errorCode: Exception)
}
