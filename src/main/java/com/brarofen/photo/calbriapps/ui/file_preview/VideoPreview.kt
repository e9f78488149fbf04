/*
 * Plays one local video file with VideoView and wires its controls, all driven from onViewCreated.
 * Arguments set the name, size, date or path, the duration text and which button row appears.
 * Playback state flows through VideoPlayerListener and PlaybackSeekListener, and progress updates
 * run as VideoProgressRunnable posts on a main-thread handler that updatePlayPause starts and
 * onPause and onDestroyView stop. The back press is registered on resume and removed on pause, so
 * only a visible preview catches it.
 */
package com.brarofen.photo.calbriapps.ui.file_preview

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.util.AppHelpers
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.preview.PlaybackSeekListener
import app.preview.VideoPlayerListener
import app.preview.VideoPreviewAction
import app.preview.VideoProgressRunnable
import app.recovered.viewpager.BackPressedCallback
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import viewbinding.VideoPreviewBinding

/**
 * Plays one video with the platform player: play/pause, a seek bar in percent and the elapsed and
 * total time. The controls depend on where the preview was opened from, as in the other previews.
 */
@AndroidEntryPoint
class VideoPreview : Fragment() {
    /**
     * Set in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VideoPreviewBinding
    /**
     * Scoped to the activity, so the preview shares one DataScanningViewModel with the activity's
     * other fragments.
     */
    val viewModel: DataScanningViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Runs every progress update on the main thread, where the views may be touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so onPause can disable and remove the same callback that onResume added.
     */
    private var backPressedCallback: BackPressedCallback? = null

    var itemPath = ""
    var itemName = ""
    /**
     * Nullable only because getLong on null arguments gives null.
     */
    var itemSize: Long? = 0L
    var itemDate: Long? = 0L
    var fromScanScreen = false
    var fromAlreadyRecovered = false
    var fromDuplicateContent = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with the fragment's own layoutInflater and no parent.
        binding = VideoPreviewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // toString turns a missing argument into the text "null", not an empty string.
        itemPath = arguments?.getString("itemPath").toString()
        itemName = arguments?.getString("itemName").toString()
        itemSize = arguments?.getLong("itemSize", 0L)
        itemDate = arguments?.getLong("itemDate", 0L)
        fromScanScreen = arguments?.getBoolean("fromScanScreen", false) == true
        fromAlreadyRecovered = arguments?.getBoolean("fromAlreadyRecovered", false) == true
        fromDuplicateContent = arguments?.getBoolean("fromDuplicateContent", false) == true

        // Scan screen: recover; already recovered and duplicates: share and delete.
        if (fromScanScreen) {
            AppHelpers.show(binding.topLayout)
            AppHelpers.hide(binding.bottomLayout)
        } else if (fromDuplicateContent) {
            AppHelpers.show(binding.bottomLayout)
            // INVISIBLE keeps the top bar's space, so the layout does not shift for duplicates.
            AppHelpers.makeInvisible(binding.topLayout)
        } else {
            AppHelpers.show(binding.bottomLayout)
            AppHelpers.hide(binding.topLayout)
        }

        binding.nameText.text = itemName
        // Same size text as the other previews: whole MB from 1 MiB (1,048,576 bytes), GB past 1000 MB.
        val size = itemSize ?: 0L
        // For example, 5,242,880 bytes shows "5 MB", 512,000 bytes shows "500 KB", and 1500 MB
        // shows "1.50 GB"; exactly 1000 MB still shows "1000 MB", and a null size shows "0 KB".
        binding.sizeText.text = if (size >= 1048576) {
            // The megabytes are truncated first, so the gigabytes come from whole megabytes
            // divided by 1000.
            val sizeInMb = (size / 1048576.0).toInt()
            if (sizeInMb > 1000) String.format("%.2f GB", sizeInMb / 1000.0) else "$sizeInMb MB"
        } else {
            "${(size / 1024.0).toInt()} KB"
        }
        // Duplicates show their file path, since the date does not tell copies apart.
        if (fromDuplicateContent) {
            binding.infoTitle.text = getString(R.string.file_path)
            binding.infoText.text = itemPath
        } else {
            binding.infoTitle.text = getString(R.string.date)
            binding.infoText.text = RecoveryUtils.formatDate(itemDate)
        }
        // Falls back to "00:00" when no duration was passed.
        binding.durationText.text = arguments?.getString("videoTime") ?: "00:00"

        val listener = VideoPlayerListener(this)
        // Prepared and completion events are forwarded as codes 3 and 4 to the shared listener.
        binding.videoView.setOnPreparedListener { listener.onPlaybackStateChanged(3) }
        binding.videoView.setOnCompletionListener { listener.onPlaybackStateChanged(4) }
        // The path is read as a local file, so playback needs the file to exist at itemPath.
        binding.videoView.setVideoURI(Uri.fromFile(File(itemPath)))
        binding.seekBar.setOnSeekBarChangeListener(PlaybackSeekListener(this, 1))

        // Debounced so quick repeat taps do not run an action twice: kind 4 plays or pauses, 0
        // recovers, 1 goes back, 2 deletes and 3 shares.
        RecoveryUtils.setDebouncedClickListener(binding.playButton, VideoPreviewAction(this, 4))
        RecoveryUtils.setDebouncedClickListener(binding.recoverButton, VideoPreviewAction(this, 0))
        RecoveryUtils.setDebouncedClickListener(binding.backButton, VideoPreviewAction(this, 1))
        RecoveryUtils.setDebouncedClickListener(binding.deleteButton, VideoPreviewAction(this, 2))
        RecoveryUtils.setDebouncedClickListener(binding.shareButton, VideoPreviewAction(this, 3))
    }

    override fun onResume() {
        super.onResume()
        // A new callback is made on each resume and tied to the view's lifecycle, so it also goes
        // away with the view.
        backPressedCallback = BackPressedCallback { VideoPreviewAction(this, 1)() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback!!)
    }

    override fun onPause() {
        backPressedCallback?.isEnabled = false
        // Removing it on pause keeps resumes from stacking callbacks and keeps a paused preview
        // from catching back presses.
        backPressedCallback?.remove()
        // Leaving the screen always pauses playback and shows the play icon.
        updatePlayPause(true)
        super.onPause()
    }

    override fun onDestroyView() {
        // Drops pending progress posts so none runs against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /** true pauses (and shows the play icon), false starts playback and the progress updates. */
    fun updatePlayPause(isPlaying: Boolean) {
        if (isPlaying) {
            // pause is called only while playing, but the icon is set either way.
            if (binding.videoView.isPlaying) binding.videoView.pause()
            binding.playButton.setImageResource(R.drawable.play)
        } else {
            binding.videoView.start()
            binding.playButton.setImageResource(R.drawable.pause)
            // Starting playback also restarts the progress chain.
            scheduleProgressUpdate()
        }
    }

    /** Refreshes the seek bar and elapsed time now; VideoProgressRunnable re-posts while playing. */
    fun scheduleProgressUpdate() {
        // Clearing first keeps only one progress chain running, so repeated starts do not multiply
        // updates.
        handler.removeCallbacksAndMessages(null)
        handler.post(VideoProgressRunnable(this, 0))
    }

    fun scheduleSeekBarUpdate() {
        // Queues the next refresh 500 ms out without clearing, so each call adds exactly one post.
        handler.postDelayed(VideoProgressRunnable(this, 0), 500)
    }

    /**
     * Widens to Long and reuses the audio preview's formatting, so both previews show durations
     * alike.
     */
    fun formatDuration(durationMs: Int): String = AudioPreview.formatDuration(durationMs.toLong())
}
