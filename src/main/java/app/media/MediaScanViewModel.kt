/*
 * Keeps the state of a media recovery screen for images, videos, audio and documents, and fills it
 * from three sources: a recursive storage walk (scanDirectory), cached gallery loads (the
 * fetchOrGetGallery methods) and a SHA-256 duplicate search (groupDuplicates). Each source writes
 * to MutableStateFlow fields that the UI reads, while the plain lists and path sets behind them
 * are the working copies. The companion's start methods launch IO jobs and store them in scanJob,
 * which scanDirectory checks before each file so a cancelled scan stops; groupDuplicates checks
 * duplicateJob the same way. groupDuplicates reads the result flows that the fetch methods fill,
 * so a fetch must finish before grouping finds anything. The companion also holds extension tests,
 * MediaStore helpers and a file copy.
 */
package app.media

import android.content.ContentValues
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import app.model.DuplicateAttributes
import app.model.FileAttributes
import app.util.RecoveryUtils
import logging.AppLogger
import com.brarofen.photo.calbriapps.MyApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

/**
 * Declares no superclass, so nothing here is cleared by a lifecycle; the flows, lists and jobs
 * live as long as the instance does.
 */
class MediaScanViewModel(val app: MyApplication) {

    // Streams for image content
    private val _imageItemsFlow = MutableStateFlow<ArrayList<FileAttributes>>(arrayListOf())
    private val _imageCount = MutableStateFlow(0)


    // Streams for video content
    private val _videoItemsFlow = MutableStateFlow<ArrayList<FileAttributes>>(arrayListOf())
    private val _videoCount = MutableStateFlow(0)


    // Streams for Audio content
    private val _audioItemsFlow = MutableStateFlow<ArrayList<FileAttributes>>(arrayListOf())
    private val _audioCount = MutableStateFlow(0)

    // Streams for file content
    private val _documentItemsFlow = MutableStateFlow<ArrayList<FileAttributes>>(arrayListOf())
    private val _documentCount = MutableStateFlow(0)

    /**
     * These names point at the same MutableStateFlow objects as the private fields, not read-only
     * views, so a write through either name changes the same state; scanDirectory uses both.
     */
    val imageCount = _imageCount
    val videoCount = _videoCount
    val audioCount = _audioCount
    val documentCount = _documentCount
    val imageItemsFlow = _imageItemsFlow
    val videoItemsFlow = _videoItemsFlow
    val audioItemsFlow = _audioItemsFlow
    val documentItemsFlow = _documentItemsFlow


    // Streams for total counts
    private val _totalCount = MutableStateFlow(0)
    val totalCount = _totalCount


    /**
     * Holds the path of the file scanDirectory is visiting, set before the cancellation check for
     * that file.
     */
    private val _scanningPath = MutableStateFlow("")
    val scanningPath = _scanningPath

    /**
     * Starts as NOT_STARTED_STATUS; within this class only updateRecImages changes it, to
     * COMPLETED_STATUS.
     */
    private val _scanStatus = MutableStateFlow(RecoveryUtils.NOT_STARTED_STATUS)
    val scanStatus = _scanStatus

    val lastImagePath = MutableStateFlow<String?>(null)
    val lastVideoPath = MutableStateFlow<String?>(null)
    val lastAudioPath = MutableStateFlow<String?>(null)
    val lastDocumentPath = MutableStateFlow<String?>(null)

    // Items Sets to prevent recounting duplicates
    val imagePaths = HashSet<String>()
    /**
     * scanDirectory adds an item to a type's list only when add on that type's set returns true,
     * so a path seen twice yields one item.
     */
    val videoPaths = HashSet<String>()
    val audioPaths = HashSet<String>()
    val documentPaths = HashSet<String>()

    // Items found by the scan
    var imageItems = arrayListOf<FileAttributes>()

    /**
     * Growing lists behind the item flows; each change is published as a new ArrayList copy.
     */
    var videoItems = arrayListOf<FileAttributes>()

    var audioItems = arrayListOf<FileAttributes>()

    var documentItems = arrayListOf<FileAttributes>()
    /**
     * Each start method overwrites this, and scanDirectory checks only the job held here, so a
     * replaced job is no longer checked by the walk.
     */
    var scanJob : Job? = null

    val audioSelections = arrayListOf<FileAttributes>()
    val videoSelections = arrayListOf<FileAttributes>()
    val imageSelections = arrayListOf<FileAttributes>()
    val documentSelections = arrayListOf<FileAttributes>()

    // Already-recovered files published by scanFolderFiles, one flow per type
    val imageItemsState = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val videoItemsState = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val audioItemsState = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val documentItemsState = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val recoveryProgress = MutableStateFlow(0)

    val isRecovering = MutableStateFlow(false)

    val duplicateProgress = MutableStateFlow<Int>(0)
    val deletedCount = MutableStateFlow(0)

    val isDeleting = MutableStateFlow<Boolean>(false)


    companion object {

        // Inserts an Images row with DATA set to the absolute path, the MIME type fixed to
        // image/jpeg and the current length, then asks the media scanner to scan the path.
        fun insertImageToMediaStore(app: MyApplication, file: File) {
            try {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DATA, file.absolutePath)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.SIZE, file.length())
                }
                app.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
                // Reached only after the insert returns; if the insert throws, the empty catch
                // skips the scan as well and the caller sees no error.
                scanMediaFile(
                    app, file.path
                )
            } catch (e: Exception) {

            }
        }

        fun scanMediaFile(context: MyApplication, path: String) {
            // The callback ignores the path and URI it receives, so callers get no completion
            // signal.
            MediaScannerConnection.scanFile(context, arrayOf(path), null) { _, _ -> }
        }

        fun deleteFromMediaStore(app: MyApplication, file: File) {
            try {
                val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // Deletes only from the Images table, removing rows whose DATA column equals the
                // absolute path exactly; any failure is swallowed and nothing is returned.
                app.contentResolver.delete(
                    uri,
                    MediaStore.Images.Media.DATA + "=?",
                    arrayOf(file.absolutePath)
                )
            } catch (e: Exception) {

            }
        }

        fun getWhatsAppVoiceNotes(): ArrayList<FileAttributes> {
            // Below Android R the folder is looked up under the old top-level WhatsApp location,
            // from R on under Android/media/com.whatsapp; both are relative to the external
            // storage root.
            val basePath = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Voice Notes")
            } else {
                File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes")
            }

            val audioList = ArrayList<FileAttributes>()

            if (basePath.exists() && basePath.isDirectory) {
                // Only files inside the base folder's subfolders are listed: files placed directly
                // in the base folder, or nested two or more levels down, are left out.
                val subDirs = basePath.listFiles { file -> file.isDirectory }
                subDirs?.forEach { folder ->
                    try {
                        val files = folder.listFiles { file -> file.isFile }
                        files?.forEach { file ->
                            audioList.add(
                                FileAttributes(
                                    file.name, file.absolutePath,
                                    file.length(), file.lastModified()
                                )
                            )
                        }
                    } catch (e: Exception) {
                        Log.e("VoiceNote", "Error accessing folder: ${folder.absolutePath}", e)
                    }
                }
            } else {
                // A missing base folder logs and returns an empty list rather than throwing.
                Log.e("VoiceNote", "Directory does not exist or is not a valid directory: ${basePath.absolutePath}")
            }

            return audioList
        }


        fun sanitizeFileName(name: String): String {
            // Replaces each of < > : " / | ? * with an underscore, for example a:b?.txt becomes
            // a_b_.txt; inside the character class the escaped bar is a literal bar.
            val pattern = Pattern.compile("[<>:\"/\\|?*]")
            return pattern.matcher(name).replaceAll("_") // Replace invalid chars with underscore
        }

        fun isVideoFile(path: String): Boolean {
            val videoExtensions = arrayOf(".mp4", ".3gp", ".mkv", ".ts", ".mov", ".m4v")
            // A plain suffix test ignoring case, so CLIP.MP4 matches; the file itself is never
            // opened.
            return videoExtensions.any { path.endsWith(it, ignoreCase = true) }
        }

        fun isDocumentFile(path: String): Boolean {
            val documentExtensions = arrayOf(
                ".pdf", ".txt", ".doc", ".ppt", ".pptx", ".docx", ".xlsx", ".xls", ".apk", ".zip"
            )
            // The document set includes .apk and .zip, so scanDirectory records those as
            // documents.
            return documentExtensions.any { path.endsWith(it, ignoreCase = true) }
        }

        fun isAudioFile(path: String): Boolean {
            val audioExtensions = arrayOf(".mp3", ".flac", ".wav", ".ogg", ".aac")
            return audioExtensions.any { path.endsWith(it, ignoreCase = true) }
        }

        fun isImageFile(path: String): Boolean {
            val imageExtensions =
                arrayOf(".jpg", ".jpeg", ".png", ".thumbnails", ".gif", ".heif", ".heic", ".bmp", ".webp", ".bin")
            // The image set includes the .thumbnails and .bin suffixes, so files ending that way
            // are recorded as images by scanDirectory.
            return imageExtensions.any { path.endsWith(it, ignoreCase = true) }
        }


        fun copyFile(src: File, dest: File) {
            // The input is opened first, so a missing src leaves dest untouched.
            val inputChannel = FileInputStream(src).channel
            // Opening the output stream creates dest or truncates an existing one before any byte
            // is copied.
            val outputChannel = FileOutputStream(dest).channel
            try {
                inputChannel.transferTo(0, inputChannel.size(), outputChannel)
            } catch (e: IOException) {
                e.printStackTrace()
                // A failed transfer reaches the caller, which reports the copy as failed.
                throw e
            } finally {
                // Both channels close in the finally block, whether the transfer succeeded or
                // threw.
                inputChannel.close()
                outputChannel.close()
            }
        }

        // Storage scan of the audio type; the flag clears when the job ends, completed or cancelled.
        fun startAudioScan(viewModel: MediaScanViewModel) {
            // This try only covers creating and launching the job; an exception raised inside the
            // coroutine does not reach this catch.
            try {
                // A fresh IO scope is built on each call, so the job has no parent here and is
                // stopped only through the job object held in scanJob or by ending.
                viewModel.scanJob = CoroutineScope(Dispatchers.IO).launch {
                    // Set inside the job too, so the walk's ensureActive never sees an older job.
                    viewModel.scanJob = coroutineContext[Job]
                    try { viewModel.externalAudioScanner(viewModel) } finally { RecoveryUtils.isAudioRecoveryRunning = false }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // Storage scan of the document type
        fun startDocumentScan(viewModel: MediaScanViewModel) {
            try {

                viewModel.scanJob = CoroutineScope(Dispatchers.IO).launch {
                    // Set inside the job too, so the walk's ensureActive never sees an older job.
                    viewModel.scanJob = coroutineContext[Job]
                    try { viewModel.externalDocumentScanner(viewModel) } finally { RecoveryUtils.isFileRecoveryRunning = false }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Storage scan of the image type
        fun startImageScan(viewModel: MediaScanViewModel) {
            try {
                viewModel.scanJob = CoroutineScope(Dispatchers.IO).launch {
                    // Set inside the job too, so the walk's ensureActive never sees an older job.
                    viewModel.scanJob = coroutineContext[Job]
                    try { externalImageScan(viewModel) } finally { RecoveryUtils.isImageRecoveryRunning = false }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Storage scan of the video type
        fun startVideoScan(viewModel: MediaScanViewModel) {
            try {
                viewModel.scanJob = CoroutineScope(Dispatchers.IO).launch {
                    // Set inside the job too, so the walk's ensureActive never sees an older job.
                    viewModel.scanJob = coroutineContext[Job]
                    try { externalVideoScan(this, viewModel) } finally { RecoveryUtils.isVideoRecoveryRunning = false }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The load per type, kept so that a second fetch while a load runs awaits the same Deferred
     * instead of starting another.
     */
    var imageJob: Deferred<ArrayList<FileAttributes>>? = null
    var videoJob: Deferred<ArrayList<FileAttributes>>? = null
    var audioJob: Deferred<ArrayList<FileAttributes>>? = null
    var documentJob: Deferred<ArrayList<FileAttributes>>? = null

    /**
     * Last loaded list per type, a copy of the loader result; groupDuplicates reads these and
     * removeFromCache prunes them.
     */
    val imagesResult = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val videosResult = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val audiosResult = MutableStateFlow<ArrayList<FileAttributes>?>(null)
    val documentsResult = MutableStateFlow<ArrayList<FileAttributes>?>(null)


    val isDuplicateScanRunning = MutableStateFlow<Boolean>(true)
    val currentFilePath = MutableStateFlow<String>("")
    /**
     * Grouped output of groupDuplicates per type, header rows included; clearListForType empties
     * one of them.
     */
    val imagesList = MutableStateFlow<ArrayList<DuplicateAttributes>>(arrayListOf())
    val audiosList = MutableStateFlow<ArrayList<DuplicateAttributes>>(arrayListOf())
    val videosList = MutableStateFlow<ArrayList<DuplicateAttributes>>(arrayListOf())
    val documentsList = MutableStateFlow<ArrayList<DuplicateAttributes>>(arrayListOf())
    /**
     * Checked by groupDuplicates with ensureActive before each file; while it is null the grouping
     * cannot be stopped.
     */
    var duplicateJob: Job? = null
    /**
     * Number of files found to repeat an earlier hash in the current grouping, reset by
     * clearListForType.
     */
    val duplicateCount = MutableStateFlow<Int>(0)
    /**
     * Returns the cached image list when the shared RecoveryUtils.imagesPicked flag is set;
     * otherwise starts a load if none is running, waits for it, stores a copy and sets the flag.
     * Two callers arriving during one load both await the same Deferred. If the load throws, await
     * rethrows to the caller and the flag stays false. The Deferred runs in its own IO scope, so
     * cancelling the caller stops only its waiting, not the load.
     */
    suspend fun fetchOrGetGalleryImages(): List<FileAttributes>? {
        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGallery ImagesCalled")
        if (RecoveryUtils.imagesPicked) {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryImagesCalled returned images")
            return imagesResult.value
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryImagesCalled isGalleryImagePickingComplete false")
        val job = imageJob
        // A job that is complete while the flag is unset leads to a fresh load rather than reuse
        // of the old result.
        if (job == null || job.isCompleted) {
            RecoveryUtils.imagesPicked = false
            AppLogger.log(this@MediaScanViewModel,"pickinggalleryImagesDebug getAvailableImagesAsyncCalled")
            imageJob = kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async {
                getAvailableImages()
            }
        }

        val images = imageJob?.await()
        images?.let {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryImagesCalled done picking images")
            // Stored as a copy, so the flow's list is a different object from the one the loader
            // returned.
            imagesResult.value = ArrayList(it)
            RecoveryUtils.imagesPicked = true
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryImagesCalled returned images")
        return imagesResult.value
    }

    /**
     * A new IO scope is made on each call unless one is passed, and the loader runs its work with
     * it.
     */
    private suspend fun getAvailableImages(scope: CoroutineScope = CoroutineScope(Dispatchers.IO)): ArrayList<FileAttributes> {
        return ImageFilesLoader().load(scope)
    }

    /**
     * Same steps as fetchOrGetGalleryImages, using videoJob, RecoveryUtils.videosPicked and
     * videosResult.
     */
    suspend fun fetchOrGetGalleryVideos(): List<FileAttributes>? {
        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryVideos videos CAlled")
        if (RecoveryUtils.videosPicked) {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryVideos videos return")
            return videosResult.value
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryVideos isGalleryVideoPickingComplete false")
        val job = videoJob
        if (job == null || job.isCompleted) {
            RecoveryUtils.videosPicked = false
            AppLogger.log(this@MediaScanViewModel, "pickinggalleryVideosDebug getAvailableVideosAsyncCalled")
            videoJob = kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async {
                getAvailableVideos()
            }
        }

        val videos = videoJob?.await()
        videos?.let {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryVideos pick done videos")
            videosResult.value = ArrayList(it)
            RecoveryUtils.videosPicked = true
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryVideos videos return")
        return videosResult.value
    }

    private suspend fun getAvailableVideos(): ArrayList<FileAttributes> {
        return videoLoader()
    }

    /**
     * Same steps as fetchOrGetGalleryImages, using audioJob, RecoveryUtils.audiosPicked and
     * audiosResult.
     */
    suspend fun fetchOrGetGalleryAudios(): List<FileAttributes>? {
        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryAudios audios CAlled")
        if (RecoveryUtils.audiosPicked) {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryAudios audios return")
            return audiosResult.value
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryAudios isGalleryAudioPickingComplete false")
        val job = audioJob
        if (job == null || job.isCompleted) {
            RecoveryUtils.audiosPicked = false
            AppLogger.log(this@MediaScanViewModel, "pickinggalleryAudiosDebug getAvailableAudiosAsyncCalled")
            audioJob = kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async {
                getAvailableAudios()
            }
        }

        val audios = audioJob?.await()
        audios?.let {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryAudios audios pick done")
            audiosResult.value = ArrayList(it)
            RecoveryUtils.audiosPicked = true
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryAudios audios return")
        return audiosResult.value
    }

    private suspend fun getAvailableAudios(scope: CoroutineScope = CoroutineScope(Dispatchers.IO)): ArrayList<FileAttributes> {
        // The audio loader is given this instance, unlike the image loader.
        return AudioFilesLoader(this).load(scope)
    }
    private suspend fun getAvailableDocuments(): ArrayList<FileAttributes> {
        return DocumentFilesLoader().load()
    }

    /**
     * Same steps as fetchOrGetGalleryImages, using documentJob, RecoveryUtils.documentsPicked and
     * documentsResult.
     */
    suspend fun fetchOrGetGalleryDocuments(): List<FileAttributes>? {
        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryDocuments documents called")
        if (RecoveryUtils.documentsPicked) {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryDocuments documents return")
            return documentsResult.value
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryDocuments isGalleryFilesPickingComplete false")
        val job = documentJob
        if (job == null || job.isCompleted) {
            RecoveryUtils.documentsPicked = false
            AppLogger.log(this@MediaScanViewModel, "pickinggalleryDocumentsDebug getAvailableDocumentsAsyncCalled")
            documentJob = kotlinx.coroutines.CoroutineScope(Dispatchers.IO).async {
                getAvailableDocuments()
            }
        }

        val documents = documentJob?.await()
        documents?.let {
            AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryDocuments documents pick complete ")
            documentsResult.value = ArrayList(it)
            RecoveryUtils.documentsPicked = true
        }

        AppLogger.log(this@MediaScanViewModel, "fetchOrGetGalleryDocuments documents return")
        return documentsResult.value
    }

    /**
     * Streams the file through SHA-256 and joins the digest bytes with
     * HexByteFormatter.HEX_FORMATTER, so two files with equal bytes give the same string whatever
     * their names. A missing file or any exception gives an empty string, which groupDuplicates
     * treats as having no hash.
     */
    fun computeFileHash(filePath: String): String {
        try {
            val file = File(filePath)
            if (!file.exists()) return ""

            val digest = java.security.MessageDigest.getInstance("SHA-256")
            val fileInputStream = FileInputStream(file)
            val byteArray = ByteArray(1024)
            var bytesCount: Int

            // read returns the number of bytes actually read, which can be below 1024 on the last
            // chunk, so only that many bytes go into the digest.
            while (fileInputStream.read(byteArray).also { bytesCount = it } != -1) {
                digest.update(byteArray, 0, bytesCount)
            }
            fileInputStream.close()

            return digest.digest().joinToString("", transform = HexByteFormatter.HEX_FORMATTER)
        } catch (e: Exception) {
            AppLogger.log(this@MediaScanViewModel,"APPCRASHED_REASON2= "+e.message.toString() )
            return ""
        }
    }

    /**
     * Resets the progress, count and current path, which all types share, then empties the list of
     * the given type; an unknown type string resets only those shared values.
     */
    fun clearListForType(type: String) {
        currentFilePath.value = ""
        duplicateProgress.value = 0
        duplicateCount.value = 0
        when (type) {
            "images" -> imagesList.value = arrayListOf()
            "videos" -> videosList.value = arrayListOf()
            "audios" -> audiosList.value = arrayListOf()
            "files" -> documentsList.value = arrayListOf()
        }
    }

    /**
     * Hashes every file in the chosen type's result list and groups equal hashes, updating
     * currentFilePath, duplicateCount and duplicateProgress as it goes, then publishes a flat list
     * of header and file rows to that type's list flow.
     */
    fun groupDuplicates(type: String) {
        val hashMap = HashMap<String, MutableList<FileAttributes>>()
        val finalList = ArrayList<DuplicateAttributes>()

        // The type strings match those of clearListForType; any other type gives an empty list,
        // and the store step at the end matches no branch, so nothing is published.
        val selectedList = when (type) {
            "images" -> imagesResult.value
            "videos" -> videosResult.value
            "audios" -> audiosResult.value
            "files" -> documentsResult.value
            else -> arrayListOf()
        }

        // Null when no fetch has stored a list yet; then nothing is hashed, but progress still
        // ends at 100.
        val totalFiles = selectedList?.size

        try {
            try {
                // When duplicateJob is cancelled, ensureActive throws a CancellationException,
                // which the catch below takes like any Exception; the groups built up to that
                // point are still published and progress is still set to 100.
                selectedList?.forEachIndexed { index, file ->
                    duplicateJob?.ensureActive() // Cancel if job is stopped

                    val filePath = file.filePath
                    if (filePath != null) {
                        currentFilePath.value = filePath // Update UI to show current file being checked
                        // computeFileHash returns "" for a missing or unreadable file.
                        val fileHash = computeFileHash(filePath)
                        AppLogger.log(this@MediaScanViewModel,"pickingDUPLICATESImagesDebug2===HASH==$fileHash" )
                        if (fileHash.isEmpty()) {
                            // A missing or unreadable file is left out of every group.
                        } else
                        if (hashMap.containsKey(fileHash)) {
                            // Counts each file after the first with a given hash, so three copies
                            // of one photo add 2.
                            duplicateCount.value += 1 // Increment duplicate count
                            hashMap[fileHash]?.add(file)
                        } else {
                            hashMap[fileHash] = mutableListOf(file)
                        }
                    }

                    // Update progress dynamically
                    if (totalFiles != null && totalFiles > 0) {
                        // With 8 files, after the third (index 2) progress is 3 / 8 * 100 = 37.5,
                        // stored as 37.
                        duplicateProgress.value = ((index + 1).toDouble() / totalFiles * 100).toInt()
                    }
                }
            } catch (e: Exception) {
                AppLogger.log(this@MediaScanViewModel,"APPCRASHED_REASON1= " + e.message)
            }
        } finally {
            // Group numbers start at 1 and grow only for hashes shared by two or more files;
            // groups come out in HashMap iteration order, not in input order, and single files are
            // dropped.
            var count = 1
            hashMap.forEach { (_, hashGroup) ->
                AppLogger.log(this@MediaScanViewModel,"pickingDUPLICATESImagesDebug2 hashGroup: $hashGroup")
                if (hashGroup.size > 1) {
                    // Each group starts with a header row tagged groupView that carries only the
                    // group number.
                    finalList.add(DuplicateAttributes(count, "groupView"))
                    hashGroup[0].let {
                        // The first file of a group gets both flags false, while every later file
                        // of the group gets both flags true.
                        finalList.add(DuplicateAttributes(count, it.fileName, it.filePath, it.fileSize, it.fileDate, false, false))
                    }
                    hashGroup.drop(1).forEach {
                        finalList.add(DuplicateAttributes(count, it.fileName, it.filePath, it.fileSize, it.fileDate, true, true))
                    }
                    count++
                }
            }
        }

        // Store results based on type
        when (type) {
            "images" -> imagesList.value = ArrayList(finalList)
            "videos" -> videosList.value = ArrayList(finalList)
            "audios" -> audiosList.value = ArrayList(finalList)
            "files" -> documentsList.value = ArrayList(finalList)
        }

        // Set even after a cancelled or failed run, so the screen always sees the end.
        duplicateProgress.value = 100 // Ensure progress reaches 100% when done
    }
    /**
     * Reads the duration metadata and formats it as MM:SS, or HH:MM:SS from one hour up; missing
     * metadata or any failure leaves 00:00.
     */
    fun getVideoDuration(filePath: String): String {
        val retriever = MediaMetadataRetriever()
        var durationString = "00:00"
        try {
            retriever.setDataSource(filePath)
            val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
            durationMs?.let {
                // For 3,725,000 ms: 3725 s gives seconds 5, minutes 2 and hours 1, so 01:02:05;
                // for 125,000 ms the result is 02:05.
                val seconds = (it / 1000) % 60
                val minutes = (it / 1000 / 60) % 60
                val hours = (it / 1000 / 3600)
                durationString = if (hours > 0) {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
            }
        } catch (e: Exception) {
            AppLogger.log(this,"Error retrieving video duration: ${e.message}")
        } finally {
            // Released in every case, including when setDataSource throws.
            retriever.release()
        }
        return durationString
    }

    /**
     * Main-thread end of a storage scan that was not cancelled: the scanning screen waits for the
     * completed status. galleryCount is the size of the MediaStore list the scan compared against.
     */
    fun updateRecImages(galleryCount: Int) {
        // galleryCount only reaches the log; scanStatus is the one state changed here.
        AppLogger.log(this, "scan completed, gallery files: $galleryCount")
        scanStatus.value = RecoveryUtils.COMPLETED_STATUS
    }

    // Drops a deleted file from the gallery lists (imagesResult, videosResult, ...)
    fun removeFromCache(app: MyApplication, file: File) {
        // Matches filePath against file.path as exact strings and removes in place, so each flow
        // keeps the same list object as its value.
        listOf(imagesResult, videosResult, audiosResult, documentsResult).forEach { flow ->
            flow.value?.removeAll { it.filePath == file.path }
        }
    }

    // Drops a deleted file from the already-recovered lists that scanFolderFiles fills
    fun removeFromRecents(app: MyApplication, file: File) {
        // Same exact string match on file.path, removing in place from the plain selection lists.
        listOf(imageSelections, videoSelections, audioSelections, documentSelections).forEach { list ->
            list.removeAll { it.filePath == file.path }
        }
    }

    // Deletes the selected duplicates; progress in deletedCount, stop through isDeleting
    suspend fun deleteFiles(fileList: ArrayList<DuplicateAttributes>, listCallback: (String, Any?) -> Unit) {
        fileDeleteTask(this, fileList, listCallback)
    }

    /**
     * Walks root depth-first in listing order and records each non-empty file whose extension
     * marks it as image, video, document or audio, tested in that order so each file counts for at
     * most one type. A file is recorded only when the matching list parameter is non-null and
     * holds no item with the same path, so those lists act as files already known; with the
     * default null, nothing of that type is recorded. Each recorded file raises totalCount and the
     * count for its type, and a path new to the type's path set is added to its item list and
     * published.
     */
    fun scanDirectory(
        root: File,
        imagesList: List<FileAttributes>? = null,
        videosList: List<FileAttributes>? = null,
        audiosList: List<FileAttributes>? = null,
        documentsList: List<FileAttributes>? = null
    ) {
        val files = try {
            // Inside WhatsApp media only the .Links and .Shared folders are scanned
            if (root.absolutePath.contains("/Android/media/com.whatsapp/WhatsApp/Media/")) {
                if (!(root.absolutePath.contains("/Android/media/com.whatsapp/WhatsApp/Media/.Links") ||
                            root.absolutePath.contains("/Android/media/com.whatsapp/WhatsApp/Media/.Shared"))) {
                    return
                }
            }
            // A null listing, from an unreadable folder or a plain file, ends this level quietly.
            val listed = root.listFiles() ?: return
            AppLogger.log(this, "scanning.........")
            listed
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            files.forEach { file ->
                scanningPath.value = file.path
                // A cancelled scanJob makes ensureActive throw; the catch at the end of this level
                // ends its loop, and the parent level's next ensureActive throws again, so the
                // walk unwinds one level at a time.
                scanJob?.ensureActive()
                if (file.isDirectory) {
                    scanDirectory(file, imagesList, videosList, audiosList, documentsList)
                } else if (file.exists()) {
                    val path = file.path
                    if (isImageFile(path)) {
                        try {
                            val fileLength = file.length()
                            var fileDate = 0L
                            try {
                                fileDate = file.lastModified()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Zero-length files are skipped and neither counted nor listed.
                            if (fileLength > 0) {
                                // Update record dynamically for live dashboard updates
                                var countForType = false
                                imagesList?.let { list ->
                                    if (!list.any { it.filePath == file.path }) {
                                        // For images totalCount rises as soon as the path is
                                        // absent from imagesList; the other types raise it in
                                        // their countForType block, to the same effect.
                                        _totalCount.value += 1 // Increment total count
                                        countForType = true
                                    }
                                }

                                if (countForType) {
                                    if (imagePaths.add(file.path)) {
                                        // The flow then gets a copy of imageItems, a new list that
                                        // differs from its last value, so StateFlow emits it and
                                        // collectors never hold the list that keeps growing.
                                        imageItems.add(
                                            FileAttributes(
                                                fileName = file.name,
                                                filePath = file.path,
                                                fileSize = file.length(),
                                                fileDate = fileDate
                                            )
                                        )
                                        // Update for live UI
                                        _imageItemsFlow.value = ArrayList(imageItems)
                                    }
                                    imageCount.value += 1
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (isVideoFile(path)) {
                        val fileLength = file.length()
                        var fileDate = 0L
                        try {
                            fileDate = file.lastModified()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (fileLength > 0) {
                            // Update record dynamically for live dashboard updates
                            var countForType = false
                            videosList?.let { list ->
                                if (!list.any { it.filePath == file.path }) {
                                    countForType = true
                                }
                            }

                            if (countForType) {
                                _totalCount.value += 1 // Increment total count
                                // Duration is read for each counted video before the path-set
                                // check, so a path already in videoPaths is still opened by
                                // MediaMetadataRetriever.
                                val duration = getVideoDuration(file.path) // Get video duration

                                if (videoPaths.add(file.path)) {
                                    // Video items also carry the duration string, which is 00:00
                                    // when it could not be read.
                                    videoItems.add(
                                        FileAttributes(
                                            fileName = file.name,
                                            filePath = file.path,
                                            fileSize = file.length(),
                                            fileDate = fileDate,
                                            videoDuration = duration
                                        )
                                    )
                                    // Update for live UI
                                    _videoItemsFlow.value = ArrayList(videoItems)
                                }
                                videoCount.value += 1
                            }
                        }
                    } else if (isDocumentFile(path)) {
                        val fileLength = file.length()
                        var fileDate = 0L
                        try {
                            fileDate = file.lastModified()
                        } catch (e: Exception) {
                        }

                        if (fileLength > 0) {
                            // Update record dynamically for live dashboard updates
                            var countForType = false
                            documentsList?.let { list ->
                                if (!list.any { it.filePath == file.path }) {
                                    countForType = true
                                }
                            }

                            if (countForType) {
                                // totalCount and _totalCount are the same flow object, as are the
                                // count names below.
                                totalCount.value += 1 // Increment total count
                                if (documentPaths.add(file.path)) {
                                    documentItems.add(
                                        FileAttributes(
                                            fileName = file.name,
                                            filePath = file.path,
                                            fileSize = file.length(),
                                            fileDate = fileDate
                                        )
                                    )
                                    // Update for live UI
                                    _documentItemsFlow.value = ArrayList(documentItems)
                                }
                                documentCount.value += 1
                            }
                        }
                    } else if (isAudioFile(path)) {
                        val fileLength = file.length()
                        var fileDate = 0L
                        try {
                            fileDate = file.lastModified()
                        } catch (e: Exception) {
                        }

                        if ((fileLength > 0)) {
                            // Update record dynamically for live dashboard updates
                            var countForType = false
                            audiosList?.let { list ->
                                if (!list.any { it.filePath == file.path }) {
                                    countForType = true
                                }
                            }

                            if (countForType) {
                                totalCount.value += 1 // Increment total count
                                if (audioPaths.add(file.path)) {
                                    audioItems.add(
                                        FileAttributes(
                                            fileName = file.name,
                                            filePath = file.path,
                                            fileSize = file.length(),
                                            fileDate = fileDate
                                        )
                                    )
                                    // Update for live UI
                                    _audioItemsFlow.value = ArrayList(audioItems)
                                }
                                audioCount.value += 1
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A CancellationException thrown by ensureActive also lands here, ending this level's
            // loop without rethrowing.
            e.printStackTrace()
        }
    }

}
