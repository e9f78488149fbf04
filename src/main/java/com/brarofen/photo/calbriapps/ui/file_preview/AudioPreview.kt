/*
 * Plays one audio file through a VideoView and shows its name, size, and either its creation date
 * or its duplicate path. The argument flags decide which buttons appear. onViewCreated reads the
 * arguments into fields and wires every button. updatePlayback starts or pauses playback and swaps
 * the thumbnail icon. Each start posts a progress check on the main-thread handler 500 ms later,
 * which runs only while the fragment is resumed. The back, recover, delete, share, seek and
 * completion handlers are separate classes that receive this fragment and read its public fields
 * such as itemPath, the flags and isSeeking.
 */
package com.brarofen.photo.calbriapps.ui.file_preview

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.preview.AudioCompletionListener
import app.preview.AudioPreviewAction
import app.preview.AudioProgressTask
import app.preview.PlaybackSeekListener
import app.recovered.viewpager.BackPressedCallback
import app.util.RecoveryUtils
import viewbinding.AudioPlayerBinding
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.MainActivity
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import androidx.core.content.ContextCompat
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.concurrent.TimeUnit

@AndroidEntryPoint
class AudioPreview : Fragment() {
    /**
     * Scoped to the activity, like the image and video previews, so the lists it changes are the
     * ones the other screens show.
     */
    val viewModel: DataScanningViewModel by viewModels({ requireActivity() })
    /**
     * Set in onCreateView, so any use before the view exists throws.
     */
    lateinit var binding: AudioPlayerBinding
    /**
     * Bound to the main looper so delayed progress checks touch views on the UI thread; all its
     * pending posts are dropped in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    var itemPath: String = ""
    private var itemName: String = ""
    /**
     * Nullable because arguments?.getLong gives null when the fragment has no arguments bundle;
     * the size display falls back to 0.
     */
    private var itemSize: Long? = 0
    private var itemDate: Long? = 0
    private var fromScanScreen: Boolean = false
    var fromAlreadyRecovered: Boolean = false
    private var backPressedCallback: BackPressedCallback? = null
    var fromDuplicateContent = false

    /** True while the user holds the seek bar, so the progress task leaves the bar alone. */
    var isSeeking = false

    companion object {
        /**
         * Hours are not wrapped, so minutes and seconds are taken modulo 60. For example,
         * 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05", and 65,000 ms gives "01:05".
         */
        fun formatDuration(durationMs: Long): String {
            val hours = TimeUnit.MILLISECONDS.toHours(durationMs)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60
            return if (hours > 0) {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater rather than the inflater parameter, and does not
        // attach to the container.
        binding = AudioPlayerBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the slide transition is in place before the view is first shown.
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_left)

    }
    /**
     * The back callback is disabled and removed so it stops catching back presses while the screen
     * is off. Passing true pauses playback and shows the play icon.
     */
    override fun onPause() {
        super.onPause()
        backPressedCallback?.isEnabled = false
        backPressedCallback?.remove()
        updatePlayback(true)
    }

    /**
     * A new callback is made on each resume because onPause removed the old one. Tying it to
     * viewLifecycleOwner also removes it when the view is destroyed.
     */
    override fun onResume() {
        super.onResume()
        backPressedCallback = BackPressedCallback {
            AudioPreviewAction(this, 1)()
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemPath = arguments?.getString("itemPath").toString()
        itemName = arguments?.getString("itemName").toString()
        itemSize = arguments?.getLong("itemSize",0)
        itemDate = arguments?.getLong("itemDate",0)
        fromScanScreen = arguments?.getBoolean("fromScanScreen",false)?:false
        fromAlreadyRecovered = arguments?.getBoolean("fromAlreadyRecovered",false)?:false
        fromDuplicateContent = arguments?.getBoolean("fromDuplicateContent",false)?:false

        // There are three layouts: the scan screen shows only playback controls, duplicate content
        // shows the card without controls or divider, and any other source shows the card only.
        if (fromScanScreen) {
            AppHelpers.show(binding.controls)
            AppHelpers.hide(binding.cardView)
        }else if (fromDuplicateContent){
            // Share and delete stay: deleting here takes the file off the duplicate list.
            AppHelpers.show(binding.cardView)
            AppHelpers.makeInvisible(binding.controls)
            AppHelpers.hide(binding.divider)

        }
        else {
            AppHelpers.show(binding.cardView)
            AppHelpers.hide(binding.controls)
        }
        activity?.let {act->
            binding.durationText.text = itemName
            val size = itemSize?:0
            // Sizes from 1 MiB (1,048,576 bytes) are shown in MiB, truncated. For example, 5,242,880
            // bytes shows "5 MB" and 2,000,000,000 bytes is 1907 MB, which shows "1.91 GB".
            // 500,000 bytes shows "488 KB".
            val sizeToShow = if (size >=1048576) {
                val sizeInMb = (size/1048576.0).toInt()
                // GB uses a divisor of 1000, not 1024, and the test is strictly greater than 1000.
                // So 1000 MB still shows "1000 MB", while 1001 MB shows "1.00 GB", with the
                // decimal separator taken from the default locale.
                if (sizeInMb >1000) {
                    val sizeInGb = sizeInMb/1000.0
                    String.format("%.2f GB", sizeInGb)

                } else {
                    "${sizeInMb} MB"
                }

            } else {
                val sizeInKb = (size/1024.0).toInt()
                "${sizeInKb} KB"
            }
            binding.captionText.text = sizeToShow
            if(fromDuplicateContent){
                val title = getString(R.string.duplicate_file_path)
                binding.titleText.text = title
                binding.dateText.text = itemPath
            }else{
                val title = getString(R.string.creation_date)
                binding.titleText.text = title
                val date = RecoveryUtils.formatDate(itemDate)
                binding.dateText.text = date
            }

            val blackColor = ContextCompat.getColor(act, R.color.black_bg)
            binding.videoView.setBackgroundColor(blackColor)
            // This only loads the file; playback waits for a button or tap. The progress check
            // scheduled next does run once after 500 ms.
            val uri = Uri.fromFile(File(itemPath))
            binding.videoView.setVideoURI(uri)
            scheduleProgressUpdate()
        }
        // The play button always starts playback, while the action button below toggles between
        // play and pause.
        RecoveryUtils.setDebouncedClickListener(binding.playButton){
            updatePlayback(false)
        }
        RecoveryUtils.setDebouncedClickListener(binding.actionButton){
            updatePlayback(binding.videoView.isPlaying)
        }
        RecoveryUtils.setDebouncedClickListener(binding.closeButton){
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        // Recover (scan screen), delete and share (recovered tab, duplicate finder).
        RecoveryUtils.setDebouncedClickListener(binding.recoverButton, AudioPreviewAction(this, 0))
        RecoveryUtils.setDebouncedClickListener(binding.deleteButton, AudioPreviewAction(this, 2))
        RecoveryUtils.setDebouncedClickListener(binding.shareButton, AudioPreviewAction(this, 3))
        RecoveryUtils.setDebouncedClickListener(binding.thumbnail){
            if (fromScanScreen) {
                // From the scan screen a tap toggles playback only while the fragment is resumed.
                if (isAdded && isResumed) {
                    updatePlayback(binding.videoView.isPlaying)
                }
            } else {
                updatePlayback(binding.videoView.isPlaying)
            }
        }
        // Taps on the container only do something on the scan screen; from other screens they are
        // ignored.
        RecoveryUtils.setDebouncedClickListener(binding.container){
            if (fromScanScreen) {
                if (isAdded && isResumed) {
                    updatePlayback(binding.videoView.isPlaying)
                }
            }
        }
        // The bar is in percent; only the user's drags seek.
        binding.seekBar.setOnSeekBarChangeListener(PlaybackSeekListener(this, 0))
        binding.videoView.setOnCompletionListener(AudioCompletionListener(this))
    }

    /**
     * The argument is whether playback is currently running. True pauses, but only if the view
     * really is playing, and it always shows the play icon. False starts playback, schedules a
     * progress check and shows the pause icon.
     */
    @SuppressLint("SetTextI18n")
    fun updatePlayback(isPlaying: Boolean) {
        if (isPlaying) {
            if (binding.videoView.isPlaying) {
                binding.videoView.pause()
            }
            binding.thumbnail.setImageResource(R.drawable.play)
        } else {
            binding.videoView.start()
            scheduleProgressUpdate()
            binding.thumbnail.setImageResource(R.drawable.pause)
        }
    }

    /**
     * Posts a single check 500 ms ahead. If the fragment is no longer added and resumed when it
     * fires, nothing runs. Each start posts its own check, so rapid starts can queue several.
     */
    fun scheduleProgressUpdate() {
        handler.postDelayed({
            if (isAdded && isResumed) {
                AudioProgressTask(this, 0).run()
            }
        }, 500)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears every pending post from this handler, so no delayed progress check
        // reaches the binding after the fragment is gone.
        handler.removeCallbacksAndMessages(null) // Remove all callbacks and messages
    }
}
