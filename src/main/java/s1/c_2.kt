/*
 * One read-only untyped value; callers cast l to the type they expect.
 */
package s1

/** A parsed activity result: l is its value. */
interface c_2 {
    val l: Any?
}
