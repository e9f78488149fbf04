/*
 * Static helpers that keep no state and need no call order. They turn small Int codes into
 * constant names, do linear scaling and hash mixing, and build Bundles, Strings and
 * StringBuilders. Others write into Int maps, set up a Dialog and its Window, read a binder from a
 * Parcel, and throw a NullPointerException that names the caller. Each is @JvmStatic, so Java
 * reaches it as a plain static method on Helpers.
 */
package app.util2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.dynamic.IObjectWrapper
import kotlin.jvm.internal.Intrinsics

object Helpers {

    /**
     * Maps token codes 1 to 10 to their names; any other code returns the text "null", not a null
     * reference, e.g. 6 gives "STRING" and 0 gives "null".
     */
    @JvmStatic
    fun tokenTypeName(token: Int): String = when (token) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }

    /**
     * Shifts value by fromRange, multiplies by scale, then adds offset; e.g. value 5, fromRange 2,
     * scale 3, offset 1 gives 1 + 3 * 3 = 10.
     */
    @JvmStatic
    fun scaleValue(value: Float, fromRange: Float, scale: Float, offset: Float): Float {
        return offset + (value - fromRange) * scale
    }



    /**
     * Adds the key's hashCode to hash and multiplies the sum by multiplier; Int arithmetic wraps
     * on overflow instead of throwing.
     */
    @JvmStatic
    fun hashTimes(hash: Int, multiplier: Int, key: String): Int {
        return multiplier * (hash + key.hashCode())
    }


    /**
     * If k1 equals k2, the second putString overwrites the first, so the Bundle holds only v2;
     * putTwoInts and putTwoIntsPair behave the same way on their map.
     */
    @JvmStatic
    fun createStringBundle(k1: String, v1: String, k2: String, v2: String): Bundle {
        return Bundle().apply { putString(k1, v1); putString(k2, v2) }
    }

    /**
     * Sets the content view before the cancelable flag and hands back the dialog's window so the
     * caller can style it, e.g. with setWindowBackgroundColor.
     */
    @JvmStatic
    fun setupDialog(dialog: Dialog, view: View, cancelable: Boolean): Window? {
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        return dialog.window
    }

    /**
     * Recycles the parcel after reading the binder, so callers must not read from or reuse that
     * parcel afterwards.
     */
    @JvmStatic
    fun readObjectWrapper(parcel: Parcel): IObjectWrapper {
        val obj = parcel.readStrongBinder()
        val wrapper = IObjectWrapper.Stub.asInterface(obj)
        parcel.recycle()
        return wrapper
    }

    /**
     * Each check throws if its argument is null, using bundleName or valueName as the reported
     * parameter name; value is only checked, and the result is whatever bundle holds under key, or
     * null.
     */
    @JvmStatic
    fun getBundleValue(bundle: Bundle, bundleName: String, value: String, valueName: String, key: String): Any? {
        Intrinsics.checkNotNullParameter(bundle, bundleName)
        Intrinsics.checkNotNullParameter(value, valueName)
        return bundle[key]
    }

    @JvmStatic
    fun concatInt(num: Int, prefix: String): String {
        return StringBuilder(prefix).append(num).toString()
    }

    /**
     * A null value is appended as the text "null", e.g. prefix "on=" gives "on=null".
     */
    @JvmStatic
    fun concatBoolean(prefix: String, value: Boolean?): String {
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun concatStrings(a: String, b: String, c: String, d: String, e: String): String {
        return StringBuilder(a).append(b).append(c).append(d).append(e).toString()
    }

    @JvmStatic
    fun concatBuilder(prefix: String, sb: StringBuilder): String {
        return StringBuilder(prefix).append(sb).toString()
    }

    /**
     * Appends to the given builder in place, so sb itself keeps both strings after the call,
     * besides the returned String.
     */
    @JvmStatic
    fun appendTwo(sb: StringBuilder, first: String, second: String): String {
        sb.append(first).append(second)
        return sb.toString()
    }

    @JvmStatic
    fun newBuilderThree(a: String, b: String, c: String): StringBuilder {
        return StringBuilder(a).append(b).append(c)
    }

    @JvmStatic
    fun newBuilderFive(a: String, b: String, c: String, d: String, e: String): StringBuilder {
        return StringBuilder(a).append(b).append(c).append(d).append(e)
    }

    /**
     * Color.rgb fixes alpha at 255, so every stored color is opaque.
     */
    @JvmStatic
    fun putColor(r: Int, g: Int, b: Int, map: HashMap<String, Int>, key: String) {
        map[key] = Color.rgb(r, g, b)
    }

    @JvmStatic
    fun setWindowBackgroundColor(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }

    // When flag is 0, throws the parameter-is-null exception naming the first caller outside Helpers
    @JvmStatic
    fun throwIfNullParameter(flag: Int, paramName: String) {
        if (flag == 0) {
            val stack = Thread.currentThread().stackTrace
            val className = Helpers::class.java.name
            var index = 0
            while (stack[index].className != className) {
                ++index
            }
            // Skips every Helpers frame so the next frame is the first caller outside it.
            while (stack[index].className == className) {
                ++index
            }
            val caller = stack[index]
            val message = "Parameter specified as non-null is null: method ${caller.className}.${caller.methodName}, parameter $paramName"
            val exception = NullPointerException(message)
            throw exception
        }
    }


    @JvmStatic
    fun putTwoInts(value1: Int, map: HashMap<String, Int>, k1: String, v2: Int, k2: String) {
        map[k1] = value1
        map[k2] = v2
    }




    @JvmStatic
    fun putTwoIntsPair(value1: Int, map: HashMap<String, Int>, k1: String, v2: Int, k2: String) {
        map[k1] = value1
        map[k2] = v2
    }

    /**
     * Maps 1 to 9 to constraint side names; any other value throws a NullPointerException with no
     * message.
     */
    @JvmStatic
    fun sideName(side: Int): String = when (side) {
        1 -> "NONE"
        2 -> "LEFT"
        3 -> "TOP"
        4 -> "RIGHT"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }
}
