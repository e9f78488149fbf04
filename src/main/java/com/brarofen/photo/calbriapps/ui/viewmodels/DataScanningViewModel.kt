/*
 * Exposes a shared scan-state holder to the UI and runs scanning, deletion, recovery and list
 * edits against it. Many properties are the holder's own MutableStateFlow instances reached
 * through dependencyHolder, so a write made here is seen by every other reader of that holder. The
 * removal methods match entries by filePath, change the holder's lists in place and then report
 * through a callback. The recovered-list removals also lower a per-category count and totalCount.
 * Long work runs on Dispatchers.IO through top-level helpers: scanning and result loading in
 * viewModelScope, deletion, recovery and category reload in a new CoroutineScope per call.
 */
package com.brarofen.photo.calbriapps.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.DataScanningUseCase
import app.datascan.collectors.scanFolderFiles
import app.datascan.collectors.startScanTask
import com.brarofen.photo.calbriapps.MyApplication
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.AppLogger
import app.media.categoryLoadDispatcher
import app.media.deleteFileCoroutine
import app.media.fileDeleteBatchTask
import app.media.fileRecoveryJob
import app.media.RecoverMediaJob
import app.model.DuplicateAttributes
import app.model.FileAttributes
import app.data.ScanDataHolder
import kotlin.jvm.internal.Ref
import sorting.SortComparator
import app.util.RecoveryUtils

/**
 * Every scanner flow, list and path set used below is reached through
 * dependencyHolder.repository.scanner, so a method here and any other holder user act on the same
 * objects.
 */
class DataScanningViewModel(
    context: MyApplication,
    val dependencyHolder: DataScanningUseCase
) : ViewModel() {

    /**
     * These properties hold the holder's own flow instances, not copies, so a write here is seen
     * by every other reader of the same holder. The pairing of names to holder members (imageCount
     * reads imageCount, fileCount reads documentCount, and so on) is the same one resetCategory
     * and the count updates below use; change them together.
     */
    val imageCount: MutableStateFlow<Int> = dependencyHolder.repository.scanner.imageCount
    val videoCount: MutableStateFlow<Int> = dependencyHolder.repository.scanner.videoCount
    val audioCount: MutableStateFlow<Int> = dependencyHolder.repository.scanner.audioCount
    val fileCount: MutableStateFlow<Int> = dependencyHolder.repository.scanner.documentCount
    /**
     * Generic arguments are erased, so this cast checks only that the object is a
     * MutableStateFlow; the count-update methods below later read its value as a Number.
     */
    val totalCount: MutableStateFlow<Any?> = dependencyHolder.scanResults as MutableStateFlow<Any?>
    val scanCount: MutableStateFlow<Any?> = dependencyHolder.scanProgress as MutableStateFlow<Any?>
    val scanStatus: MutableStateFlow<Any?> = dependencyHolder.repository.scanner.scanStatus as MutableStateFlow<Any?>

    val imageCache: MutableStateFlow<Any?> = dependencyHolder.repository.scanner.imagesResult as MutableStateFlow<Any?>
    /**
     * The private flow and its public alias are one instance, so callers can write it through
     * imageActionResult, while imageActionResultState gives the same value read-only; the video,
     * audio and file groups below repeat this pattern.
     */
    private val _imageActionResult = MutableStateFlow<Any?>(null)
    val imageActionResult = _imageActionResult
    val imageActionResultState = imageActionResult.asStateFlow()

    val videoCache: MutableStateFlow<Any?> = dependencyHolder.repository.scanner.videosResult as MutableStateFlow<Any?>
    private val _videoActionResult = MutableStateFlow<Any?>(null)
    val videoActionResult = _videoActionResult
    val videoActionResultState = videoActionResult.asStateFlow()

    val audioCache: MutableStateFlow<Any?> = dependencyHolder.repository.scanner.audiosResult as MutableStateFlow<Any?>
    private val _audioActionResult = MutableStateFlow<Any?>(null)
    val audioActionResult = _audioActionResult
    val audioActionResultState = audioActionResult.asStateFlow()

    val fileCache: MutableStateFlow<Any?> = dependencyHolder.repository.scanner.documentsResult as MutableStateFlow<Any?>
    private val _fileActionResult = MutableStateFlow<Any?>(null)
    val fileActionResult = _fileActionResult
    val fileActionResultState = fileActionResult.asStateFlow()

    // ——— RESTORE RESULTS ———
    val recoveredImages: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.imageItemsFlow as MutableStateFlow<Any?>
    /**
     * Starts as null and is local to this ViewModel rather than taken from the holder; the other
     * restore-result groups below behave the same way.
     */
    private val _imageRestoreResult = MutableStateFlow<Any?>(null)
    val imageRestoreResult = _imageRestoreResult
    val imageRestoreResultState = imageRestoreResult.asStateFlow()

    val recoveredVideos: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.videoItemsFlow as MutableStateFlow<Any?>
    private val _videoRestoreResult = MutableStateFlow<Any?>(null)
    val videoRestoreResult = _videoRestoreResult
    val videoRestoreResultState = videoRestoreResult.asStateFlow()

    val recoveredAudios: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.audioItemsFlow as MutableStateFlow<Any?>
    private val _audioRestoreResult = MutableStateFlow<Any?>(null)
    val audioRestoreResult = _audioRestoreResult
    val audioRestoreResultState = audioRestoreResult.asStateFlow()

    val recoveredFiles: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.documentItemsFlow as MutableStateFlow<Any?>
    private val _fileRestoreResult = MutableStateFlow<Any?>(null)
    val fileRestoreResult = _fileRestoreResult
    val fileRestoreResultState = fileRestoreResult.asStateFlow()

    // ——— IMAGE SCANNED RESULT ———
    val scannedImages: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.imageItemsState as MutableStateFlow<Any?>
    /**
     * Local to this ViewModel, unlike scannedImages above, which is the holder's flow and the list
     * that removeScannedFileByPath and removeMatchingScanned edit.
     */
    private val _imageScanResult = MutableStateFlow<Any?>(null)
    val imageScanResult = _imageScanResult
    val imageScanResultState = imageScanResult.asStateFlow()

    // ——— VIDEO SCANNED RESULT ———
    val scannedVideos: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.videoItemsState as MutableStateFlow<Any?>
    private val _videoScanResult = MutableStateFlow<Any?>(null)
    val videoScanResult = _videoScanResult
    val videoScanResultState = videoScanResult.asStateFlow()

    // ——— AUDIO SCANNED RESULT ———
    val scannedAudios: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.audioItemsState as MutableStateFlow<Any?>
    private val _audioScanResult = MutableStateFlow<Any?>(null)
    val audioScanResult = _audioScanResult
    val audioScanResultState = audioScanResult.asStateFlow()

    // ——— FILE SCANNED RESULT ———
    val scannedFiles: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.documentItemsState as MutableStateFlow<Any?>
    private val _fileScanResult = MutableStateFlow<Any?>(null)
    val fileScanResult = _fileScanResult
    val fileScanResultState = fileScanResult.asStateFlow()

    val isDuplicateScanRunning: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.isDuplicateScanRunning as MutableStateFlow<Any?>
    val duplicateCount: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.duplicateCount as MutableStateFlow<Any?>
    val duplicateProgress: MutableStateFlow<Any?> =
        dependencyHolder.repository.scanner.duplicateProgress as MutableStateFlow<Any?>

    /**
     * Reads dependencyHolder.scanStatus, which is a separate member from
     * repository.scanner.scanStatus behind scanStatus above; resetCategory writes only the scanner
     * one.
     */
    val scanState: MutableStateFlow<Any?> = dependencyHolder.scanStatus as MutableStateFlow<Any?>

    // True while a duplicate scan runs (isDuplicateScanRunning): MultiActionTask 16 then opens the
    // duplicate-scanning screen instead of the found duplicates.

    // "isListOrderSameAfterSort": set to true when a re-sorted list came out in the same order
    val isListOrderSameAfterSort = MutableLiveData<Boolean>()

    /**
     * Starts at 0; no method shown here changes it.
     */
    val countLiveData = MutableLiveData(0)

    /**
     * Returns at once; the delete runs on the IO dispatcher, and the callback is called from
     * inside deleteFileCoroutine, not from this method. The scope is created per call and is not
     * tied to this ViewModel, so clearing the ViewModel does not cancel the delete.
     */
    fun processFile(filePath: String, callback: (Boolean) -> Unit) {
        val viewModel = dependencyHolder.repository.scanner

        CoroutineScope(Dispatchers.IO).launch {
            deleteFileCoroutine(filePath, viewModel, callback)
        }
    }

    /**
     * Takes singular keys ("image", "video", "audio", "file"); any other key, or a null list,
     * calls the callback with false. Only the first entry whose filePath matches is removed, and
     * the callback runs synchronously on the caller's thread.
     */
    fun removeScannedFileByPath(filePath: String, media: String, callback: (Boolean) -> Unit) {
        var isRemoved = false
        // The list inside the flow is changed in place, and no new value is assigned to the flow.
        val iterator = when (media) {
            "image" -> scannedImages.value as ArrayList<FileAttributes>?
            "video" -> scannedVideos.value as ArrayList<FileAttributes>?
            "audio" -> scannedAudios.value as ArrayList<FileAttributes>?
            "file"  -> scannedFiles.value as ArrayList<FileAttributes>?
            else -> null
        }?.iterator()

        iterator?.let {
            while (it.hasNext()) {
                if (filePath == it.next().filePath) {
                    it.remove()
                    isRemoved = true
                    break
                }
            }
        }

        return callback(isRemoved)
    }

    /**
     * Despite its name, this launches fileDeleteBatchTask on IO with the scanner and the selected
     * files, and the callback is passed through unchanged.
     */
    fun recoverFiles(
        selectedFiles: ArrayList<FileAttributes>,
        callback: (status: String, deletedFiles: Any?) -> Unit
    ) {
        val viewModel = dependencyHolder.repository.scanner
        CoroutineScope(Dispatchers.IO).launch {
            fileDeleteBatchTask(viewModel, selectedFiles, callback)
        }
    }

    // Removes matching entries from the holder's per-category file lists
    fun removeMatchingFiles(
        fileAttributesList: ArrayList<DuplicateAttributes>,
        category: String,
        onChanged: (anyRemoved: Boolean) -> Unit
    ) {
        var anyRemoved = false
        val mediaViewModel = dependencyHolder.repository.scanner
        // Takes plural keys ("images", …), unlike the singular-key methods in this class. The
        // lists are read with .value and no null check, so each one must be non-null when this
        // runs.
        val iterator = when (category) {
            "audios" -> mediaViewModel.audiosList.value.iterator()
            "images" -> mediaViewModel.imagesList.value.iterator()
            "videos" -> mediaViewModel.videosList.value.iterator()
            "files" -> mediaViewModel.documentsList.value.iterator()
            else -> null
        }
        if (iterator != null) {
            // Does not stop at the first match, so every entry whose filePath appears anywhere in
            // fileAttributesList is dropped. Each item is checked against the whole argument list.
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (fileAttributesList.any { it.filePath == item.filePath }) {
                    iterator.remove()
                    anyRemoved = true
                }
            }
        }
        onChanged(anyRemoved)
    }

    // Remove matching entries from scannedImages/scannedVideos/scannedAudios/scannedFiles
    fun removeMatchingScanned(
        fileAttributesList: ArrayList<FileAttributes>,
        category: String,
        onChanged: (anyRemoved: Boolean) -> Unit
    ) {
        // An unknown category leaves every list untouched and reports false. A null scanned list
        // is skipped rather than failing.
        var anyRemoved = false
        val removeFromList = { list: ArrayList<FileAttributes>? ->
            if (list != null) {
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (fileAttributesList.any { it.filePath == item.filePath }) {
                        iterator.remove()
                        anyRemoved = true
                    }
                }
            }
        }
        when (category) {
            "images" -> {
                removeFromList(scannedImages.value as ArrayList<FileAttributes>?)
            }
            "videos" -> {
                removeFromList(scannedVideos.value as ArrayList<FileAttributes>?)
            }
            "audios" -> {
                removeFromList(scannedAudios.value as ArrayList<FileAttributes>?)
            }
            "files" -> {
                removeFromList(scannedFiles.value as ArrayList<FileAttributes>?)
            }
        }
        onChanged(anyRemoved)
    }

    // Remove matching entries from recovered streams and update counts
    fun removeRecoveredAndUpdateCounts(
        fileAttributesList: ArrayList<FileAttributes>,
        category: String,
        onChanged: (anyRemoved: Boolean) -> Unit
    ) {
        // Counts every removed entry, not only the first match, so the count flows drop by the
        // real number removed.
        var removedCount = 0
        val removeFromList = { list: ArrayList<FileAttributes> ->
            val iterator = list.iterator()
            var any = false
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (fileAttributesList.any { it.filePath == item.filePath }) {
                    iterator.remove()
                    removedCount++
                    any = true
                }
            }
            any
        }
        val sourceFlow: MutableStateFlow<Any?>?
        val countFlow: MutableStateFlow<Int>?
        val anyRemoved = when (category) {
            "images" -> {
                sourceFlow = recoveredImages
                countFlow = imageCount
                // The recovered list must be a non-null ArrayList here, because this cast has no
                // null branch and a null value throws.
                removeFromList(sourceFlow.value as ArrayList<FileAttributes>)
            }
            "videos" -> {
                sourceFlow = recoveredVideos
                countFlow = videoCount
                removeFromList(sourceFlow.value as ArrayList<FileAttributes>)
            }
            "audios" -> {
                sourceFlow = recoveredAudios
                countFlow = audioCount
                removeFromList(sourceFlow.value as ArrayList<FileAttributes>)
            }
            "files" -> {
                sourceFlow = recoveredFiles
                countFlow = fileCount
                removeFromList(sourceFlow.value as ArrayList<FileAttributes>)
            }
            else -> {
                sourceFlow = null
                countFlow = null
                false
            }
        }
        // Counts change only if something was removed. Example: imageCount 10 and totalCount 25,
        // with two paths matched, gives 8 and 23. An unknown category leaves countFlow null and
        // skips this block.
        if (anyRemoved && countFlow != null) {
            countFlow.value = (countFlow.value as Number).toInt() - removedCount
            totalCount.value = (totalCount.value as Number).toInt() - removedCount
        }
        onChanged(anyRemoved)
    }

    /**
     * Same single-match removal as removeScannedFileByPath, but it acts on the cache flows
     * (imagesResult and so on) and changes no count.
     */
    fun removeRecoveredFileByPath(filePath: String, media: String, callback: (Boolean) -> Unit) {
        var isRemoved = false
        val iterator = when (media) {
            "image" -> imageCache.value as ArrayList<FileAttributes>?
            "video" -> videoCache.value as ArrayList<FileAttributes>?
            "audio" -> audioCache.value as ArrayList<FileAttributes>?
            "file"  -> fileCache.value as ArrayList<FileAttributes>?
            else -> null
        }?.iterator()

        iterator?.let {
            while (it.hasNext()) {
                if (filePath == it.next().filePath) {
                    it.remove()
                    isRemoved = true
                    break
                }
            }
        }

        return callback(isRemoved)
    }

    /**
     * Returns the holder's live recoveryProgress flow, which startRecovery resets to 0 before each
     * run.
     */
    fun getRecoveryCount(): MutableStateFlow<Int>{
        return dependencyHolder.repository.scanner.recoveryProgress
    }

    /**
     * Edits the same holder lists as removeMatchingFiles (imagesList and so on), but takes
     * singular keys and removes only the first match.
     */
    fun removeScannedFileFromList(filePath: String, media: String, callback: (Boolean) -> Unit) {
        var isRemoved = false
        val mediaViewModel = dependencyHolder.repository.scanner
        val iterator = when (media) {
            "image" -> mediaViewModel.imagesList.value
            "video" -> mediaViewModel.videosList.value
            "audio" -> mediaViewModel.audiosList.value
            "file"  -> mediaViewModel.documentsList.value
            else -> null
        }?.iterator()

        iterator?.let {
            while (it.hasNext()) {
                if (filePath == it.next().filePath) {
                    it.remove()
                    isRemoved = true
                    break
                }
            }
        }

        return callback(isRemoved)
    }

    /**
     * Singular keys; an unknown key reports false and returns before anything is touched.
     */
    fun removeRecoveredEntryAndUpdateCounts(filePath: String, category: String, callback: (Boolean) -> Unit) {
        val recoveredList: MutableStateFlow<Any?>
        val countFlow: MutableStateFlow<Int>

        when (category) {
            "image" -> {
                recoveredList = recoveredImages
                countFlow = imageCount
            }
            "video" -> {
                recoveredList = recoveredVideos
                countFlow = videoCount
            }
            "audio" -> {
                recoveredList = recoveredAudios
                countFlow = audioCount
            }
            "file" -> {
                recoveredList = recoveredFiles
                countFlow = fileCount
            }
            else -> {
                // Invalid category, just report not removed
                callback(false)
                return
            }
        }

        val iter = (recoveredList.value as ArrayList<FileAttributes>).iterator()
        var removed = false
        // Stops at the first match, so a duplicated path loses only one entry per call and lowers
        // the counts by one.
        while (iter.hasNext()) {
            val item = iter.next()
            if (item.filePath == filePath) {
                iter.remove()
                removed = true
                break
            }
        }

        if (removed) {
            // Update appropriate recovered count
            val curCount = (countFlow.value as Number).toInt()
            // Example: videoCount 3 and totalCount 7 become 2 and 6.
            countFlow.value = curCount - 1

            // Update the total count
            val cur = (totalCount.value as Number).toInt()
            totalCount.value = cur - 1
        }

        callback(removed)
    }

    fun clearScanFlag() {
        // Only the holder's isDeleting flag is reset; no list or job is changed.
        dependencyHolder.repository.scanner.isDeleting.value = false
    }


    fun startScanning(category: String) {
        AppLogger.log(this, "GETTINGRECOVEREDIMAGESDEBUIG___VIEWMODELCALLED")
        // Set synchronously before the launch, so the flag is already true when this method
        // returns, even before scanFolderFiles starts.
        RecoveryUtils.scanStarted = true
        // Because this runs in viewModelScope, the scan is cancelled when the ViewModel is
        // cleared; the ViewModel itself is passed so that scanFolderFiles can write its flows.
        viewModelScope.launch(Dispatchers.IO) {
            scanFolderFiles(this@DataScanningViewModel, category)
        }
    }

    fun recoverSingleFile(
        filePathToRecover: String,
        category: String,
        callback: (success: Boolean) -> Unit
    ) {
        // The caller's callback reaches fileRecoveryJob as it is.
        val viewModel = dependencyHolder.repository.scanner

        CoroutineScope(Dispatchers.IO).launch {
            // The scanner is both the receiver and the viewModel argument of fileRecoveryJob.
            viewModel.fileRecoveryJob(
                sourcePath = filePathToRecover,
                viewModel = viewModel,
                category = category,
                onDone = callback
            )
        }
    }

    fun startRecovery(
        selectedFiles: ArrayList<FileAttributes>,
        category: String,
        callback: (status: String, restoredFiles: Any?) -> Unit
    ) {
        val viewModel = dependencyHolder.repository.scanner


        // A fresh counter for each call is handed to RecoverMediaJob, so counts from an earlier
        // recovery never carry over.
        val recoveredCount = Ref.IntRef()
        // Both flags are set on the caller's thread before the launch, so observers see progress 0
        // and the recovering state before any file is processed.
        viewModel.recoveryProgress.value = 0
        viewModel.isRecovering.value = true

        CoroutineScope(Dispatchers.IO).launch {
            // run receives the launched coroutine's own scope, so work it starts there belongs to
            // this coroutine.
            RecoverMediaJob(
                items = selectedFiles,
                recoverer = viewModel,
                mediaType = category,
                counter = recoveredCount,
                callback = callback
            ).run(this)

        }
    }

    /**
     * Clears the chosen category's state synchronously, then reloads it on IO. Because clearing
     * comes first, the loader starts from empty lists, a zero count and cleared path sets.
     * Category keys are plural. Here vm.totalCount is the scanner's own flow, not this class's
     * totalCount, which reads dependencyHolder.scanResults.
     */
    fun resetCategory(category: String) {
        val vm = dependencyHolder.repository.scanner
        vm.totalCount.value = 0
        vm.scanningPath.value = ""
        // Set here, before the rescan is launched, so the scanning screen opened next does not
        // read the previous scan's completed status.
        vm.scanStatus.value = RecoveryUtils.SCANNING_STATUS
        val liveAudios = vm.audioItemsFlow
        val liveVideos = vm.videoItemsFlow
        val liveFiles = vm.documentItemsFlow
        val liveImagesCount = vm.imageCount
        val liveVideosCount = vm.videoCount
        val liveAudioCount = vm.audioCount
        val liveFilesCount = vm.documentCount
        val liveImage = vm.imageItemsFlow

        when (category) {
            "audios" -> {
                // The plain list and the flow each get their own new ArrayList, so after a reset
                // they are separate instances. The picked flag and the path set are cleared with
                // them so that the reload can add paths again.
                vm.audioItems = ArrayList()
                liveAudios.value = ArrayList()
                liveAudioCount.value = 0
                RecoveryUtils.audiosPicked = false
                vm.audioPaths.clear()
            }
            "videos" -> {
                vm.videoItems = ArrayList()
                liveVideos.value = ArrayList()
                liveVideosCount.value = 0
                RecoveryUtils.videosPicked = false
                vm.videoPaths.clear()
            }
            "images" -> {
                vm.imageItems = ArrayList()
                liveImage.value = ArrayList()
                liveImagesCount.value = 0
                RecoveryUtils.imagesPicked = false
                vm.imagePaths.clear()
            }
            "files" -> {
                vm.documentItems = ArrayList()
                liveFiles.value = ArrayList()
                liveFilesCount.value = 0
                RecoveryUtils.documentsPicked = false
                vm.documentPaths.clear()
            }
            else -> {
                // Any key other than the four names, including a misspelled one, resets all four
                // categories and then passes that same key on to categoryLoadDispatcher.
                vm.imageItems = ArrayList()
                vm.videoItems = ArrayList()
                vm.audioItems = ArrayList()
                vm.documentItems = ArrayList()
                liveImage.value = ArrayList()
                liveAudios.value = ArrayList()
                liveVideos.value = ArrayList()
                liveFiles.value = ArrayList()
                liveImagesCount.value = 0
                liveVideosCount.value = 0
                liveAudioCount.value = 0
                liveFilesCount.value = 0
                vm.totalCount.value = 0
                vm.scanningPath.value = ""
                RecoveryUtils.imagesPicked = false
                RecoveryUtils.videosPicked = false
                RecoveryUtils.audiosPicked = false
                RecoveryUtils.documentsPicked = false
                vm.imagePaths.clear()
                vm.videoPaths.clear()
                vm.audioPaths.clear()
                vm.documentPaths.clear()
            }
        }

        CoroutineScope(Dispatchers.IO).launch {
            vm.categoryLoadDispatcher(category, vm)
        }
    }

    fun loadScanResults(category: String) {
        // Runs in viewModelScope like startScanning, so it is cancelled with the ViewModel;
        // startScanTask gets this ViewModel to write results into.
        viewModelScope.launch(Dispatchers.IO) {
            startScanTask(this@DataScanningViewModel, category)
        }
    }

    fun clearResults() {
        val vm = dependencyHolder.repository.scanner
        // Empties the scanned lists in place, the same objects that scannedImages and its siblings
        // hold, and skips any null list. No count, flag or path set is reset here.
        vm.imageItemsState.value?.clear()
        vm.videoItemsState.value?.clear()
        vm.audioItemsState.value?.clear()
        vm.documentItemsState.value?.clear()
        vm.audioSelections.clear()
        vm.videoSelections.clear()
        vm.imageSelections.clear()
        vm.documentSelections.clear()
    }

    fun stopRecovering() {
        // Only clears the flag; this method does not cancel any coroutine started by
        // startRecovery.
        dependencyHolder.repository.scanner.isRecovering.value = false
    }

    fun cancelScanning(category: String) {
        val viewModel = dependencyHolder.repository.scanner
        // When no duplicateJob is set, nothing happens, flags included. isDuplicateScanRunning is the flow
        // exposed here as isDuplicateScanRunning. An unknown category still cancels the job but resets no
        // scanning flag.
        viewModel.duplicateJob?.let {
            it.cancel()
            viewModel.isDuplicateScanRunning.value = false
            when (category) {
                "audios" -> RecoveryUtils.isAudioScanning = false
                "images" -> RecoveryUtils.isImageScanning = false
                "videos" -> RecoveryUtils.isVideoScanning = false
                "files" -> RecoveryUtils.isFileScanning = false
            }
        }
    }

        /**
         * Sorts the list in place. A list of 0 or 1 items, or a sortType matching none of the six
         * constants, is left as it is. Each constant is paired with one SortComparator argument;
         * keep those pairs together when you edit them. Collections.sort is stable, so equal
         * elements keep their earlier order.
         */
        fun <T> sortByType(
            list: ArrayList<T>,
            sortType: String
        ) {
            if (sortType == RecoveryUtils.SORT_NAME_ASC) {
                if (list.size > 1) {
                    Collections.sort(
                        list,
                        SortComparator(2)
                    )
                }
            } else {
                if (sortType == RecoveryUtils.SORT_NAME_DESC) {
                    if (list.size > 1) {
                        Collections.sort(
                            list,
                            SortComparator(5)
                        )
                    }
                } else {
                    if (sortType == RecoveryUtils.SORT_DATE_ASC) {
                        if (list.size > 1) {
                            Collections.sort(
                                list,
                                SortComparator(3)
                            )
                        }
                    } else {
                        if (sortType == RecoveryUtils.SORT_DATE_DESC) {
                            if (list.size > 1) {
                                Collections.sort(
                                    list,
                                    SortComparator(6)
                                )
                            }
                        } else {
                            if (sortType == RecoveryUtils.SORT_SIZE_ASC) {
                                if (list.size > 1) {
                                    Collections.sort(
                                        list,
                                        SortComparator(4)
                                    )
                                }
                            } else {
                                if (sortType == RecoveryUtils.SORT_SIZE_DESC) {
                                    if (list.size > 1) Collections.sort(
                                        list,
                                        SortComparator(7)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Compares position by position with equals. A null first list or a size mismatch gives
         * false, and two empty lists give true. Example: [a, b] against [a, b] is true, and
         * against [b, a] it is false at index 0.
         */
        fun isSameList(
            first: ArrayList<*>?,
            second: ArrayList<*>
        ): Boolean {
            if (first != null && first.size == second.size) {
                val size = first.size
                for (index in 0 until size) {
                    if (first[index] != second[index]) {
                        return false
                    }
                }
                return true
            }
            return false
        }
}
