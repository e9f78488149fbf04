/*
 * Stores the views of either of two layouts in lateinit fields. The primary constructor is
 * private, so every instance comes from one of the two secondary constructors. Each of those fills
 * only its own group, and reading a field of the other group throws
 * UninitializedPropertyAccessException.
 */
package databinding

import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Binding shared by two layouts: the settings language screen (layout 0x7f0d0062: back frame
 * layout, save frame layout1, recyclerView) and the storage consent dialog (layout 0x7f0d0032:
 * cancelBtn, checkBox, consentSection, titleText, grantBtn). Only the fields of the constructor
 * used are set.
 */
class DialogRecoveryOptionsBinding private constructor(@JvmField val root: ConstraintLayout) {
    lateinit var layout: FrameLayout
    lateinit var layout1: FrameLayout
    lateinit var recyclerView: RecyclerView

    /**
     * This is the consent dialog group. If the four-view constructor was used, these fields are
     * unset, so check them with isInitialized before reading.
     */
    lateinit var cancelBtn: Button
    lateinit var checkBox: CheckBox
    lateinit var consentSection: ConstraintLayout
    lateinit var titleText: TextView
    lateinit var grantBtn: Button

    /**
     * Language screen constructor: sets only the two frames and the list.
     */
    constructor(root: ConstraintLayout, layout: FrameLayout, layout1: FrameLayout, recyclerView: RecyclerView) : this(root) {
        this.layout = layout
        this.layout1 = layout1
        this.recyclerView = recyclerView
    }

    /**
     * Consent dialog constructor: sets only the five consent views, leaving layout, layout1 and
     * recyclerView unset.
     */
    constructor(
        root: ConstraintLayout,
        cancelBtn: Button,
        checkBox: CheckBox,
        consentSection: ConstraintLayout,
        titleText: TextView,
        grantBtn: Button,
    ) : this(root) {
        this.cancelBtn = cancelBtn
        this.checkBox = checkBox
        this.consentSection = consentSection
        this.titleText = titleText
        this.grantBtn = grantBtn
    }
}
