/*
 * Starts with every entry of the given extras, which are empty by default.
 */
package viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        extras += initialExtras.extras
    }
}
