package com.brarofen.photo.calbriapps

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @Test
    fun appResourcesAreLinked() {
        val context = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().targetContext
        assertEquals("Photo Recovery", context.getString(R.string.app_name))
    }
}
