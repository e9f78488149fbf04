/*
 * A binding with no inflate method: every view field is lateinit and is assigned from outside.
 * Reading any field or alias before those assignments throws UninitializedPropertyAccessException.
 * The aliases are getters, so they always return whatever view the underlying field holds at the
 * time.
 */
package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.divider.MaterialDivider

/**
 * Binding of the settings screen (layout setting_screen), filled by SettingScreen.onCreateView:
 * layout is back, layout4 the language row, view1 the "other" heading, layout3 rate us, layout2
 * the privacy policy, layout5 share, layout1 exit, and divider/divider1/divider2 the dividers
 * after rate, privacy and share. The row animation reads them under their row names.
 */
class SettingScreenBinding {
    lateinit var layout: FrameLayout
    lateinit var divider: MaterialDivider
    lateinit var divider1: MaterialDivider
    lateinit var divider2: MaterialDivider
    lateinit var layout1: LinearLayout
    lateinit var view1: TextView
    lateinit var layout2: LinearLayout
    lateinit var layout3: LinearLayout
    lateinit var layout4: LinearLayout
    lateinit var layout5: LinearLayout

    /**
     * Each alias reads its field on every call. Reassigning layout4, for example, changes what
     * selectLangLayout returns.
     */
    val selectLangLayout: LinearLayout get() = layout4
    val otherHeading: TextView get() = view1
    val rateusLayout: LinearLayout get() = layout3
    val privacyPolicyLayout: LinearLayout get() = layout2
    val shareAppLayout: LinearLayout get() = layout5
    val exitLayout: LinearLayout get() = layout1
    val div1: MaterialDivider get() = divider
    val div2: MaterialDivider get() = divider1
    val div3: MaterialDivider get() = divider2
}
