/*
 * Logs every rating change, whether it came from the user or from code, because fromUser is not
 * checked; nothing is stored.
 */
package app.dialogs

import android.util.Log
import android.widget.RatingBar

/**
 * Logs the stars picked in the rating dialog; the submit button reads the rating itself.
 */
class RatingChangeListener : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        Log.d("RatingDialog", "rating changed to $rating")
    }
}
