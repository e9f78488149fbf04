/*
 * Inflates the paywall layout and gives the screen one behaviour: its close button leads back up
 * the navigation stack. The fragment keeps no state of its own and reads no arguments, so whatever
 * screen opened it is where the user returns.
 */
package com.brarofen.photo.calbriapps.ui.file_preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.brarofen.photo.calbriapps.R

/**
 * Stand-in for the app's paywall screen. Shown when a user who has not paid asks the document
 * preview to recover or share. The app sells nothing, so this screen only says so and goes back.
 */
class PaywallScreen : Fragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.paywall_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without closeButton makes this call throw NullPointerException; navigateUp
        // returns to the previous destination on the back stack.
        view.findViewById<Button>(R.id.closeButton).setOnClickListener { findNavController().navigateUp() }
    }
}
