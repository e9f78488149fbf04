package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.View
import androidx.lifecycle.D_2
import app.model.FolderData
import com.brarofen.photo.calbriapps.R
import compat.ContextPermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

// time of the last handled debounced click
var lastClickTime = 0L
var isRecovering = false
var isScanning = false
var scanCount = 0
var isEnabled = false
var hasResults = false
var isFirstLaunch = false

// scan status values
const val SCANNING_STATUS = "scanning"
const val COMPLETED_STATUS = "completed"
const val NOT_STARTED_STATUS ="not_started"

// sort option labels
const val SORT_NAME_ASC = "sortByNameAsc"
const val SORT_NAME_DESC = "sortByNameDesc"
const val SORT_DATE_ASC = "sortByDateAsc"
const val SORT_DATE_DESC = "sortByDateDesc"
const val SORT_SIZE_ASC = "sortBySizeAsc"
const val SORT_SIZE_DESC = "sortBySizeDesc"

var isDone = false

// scan categories
val categoryNames = listOf(
    "Images",
    "Videos",
    "Documents",
    "Audios"
)

var pageIndex = 0

var isLoading = false
var retryCount = 0

var isSelectAll = false


var isPaused = false

val scanResults=D_2()


val resumeFlow = MutableStateFlow(false)

// one holder per scan category
val imagesFlow= D_2()
val videosFlow= D_2()
val documentsFlow= D_2()
val audiosFlow= D_2()
var selectedCategory = 0
val selectedItems = D_2()
val selectAllFlow = MutableStateFlow(false)
var isSearching = false
val folderFlow=D_2()
val recoverFlow=D_2()

val deleteFlow = D_2()
val resultFlow = D_2()
var isDeleting = false

val errorFlow = D_2()

var isError = false

var isSaving = false
val loadingFlow = MutableStateFlow(false)
var isCancelled = false

var isShowingAd = false
var isReady = false
var isBusy = false
var itemCount = 0
// consent key
const val CONSENT_KEY = "CONSENT_ALREADY_SHOW"

/**
 * AF, AR, BN, ZH, EN, FR, DE, EL, HI, HU, IN, IT, JA, KO, MS, NO, UR, PT, RU, SV, TH, TR, UK, VI
 */
val languages= listOf(
    FolderData("af", R.drawable.afrikaans, "Afrikaans"),
    FolderData("ar", R.drawable.arabic, "Arabic"),
    FolderData("bn", R.drawable.bengali, "Bengali"),
    FolderData("zh", R.drawable.chinese, "Chinese"),
    FolderData("en", R.drawable.english, "English"),
    FolderData("fr", R.drawable.french, "French"),
    FolderData("de", R.drawable.german, "German"),
    FolderData("el", R.drawable.greek, "Greek"),
    FolderData("hi", R.drawable.hindi, "Hindi"),
    FolderData("hu", R.drawable.hungarian, "Hungarian"),
    FolderData("in", R.drawable.indonesian, "Indonesian"),
    FolderData("it", R.drawable.italian, "Italian"),
    FolderData("ja", R.drawable.japanese, "Japanese"),
    FolderData("ko", R.drawable.korean, "Korean"),
    FolderData("ms", R.drawable.malay, "Malay"),
    FolderData("no", R.drawable.norwegian, "Norwegian"),
    FolderData("ur", R.drawable.urdu, "Urdu"),
    FolderData("pt", R.drawable.portuguese, "Portuguese"),
    FolderData("ru", R.drawable.russian, "Russian"),
    FolderData("sv", R.drawable.swedish, "Swedish"),
    FolderData("th", R.drawable.thai, "Thai"),
    FolderData("tr", R.drawable.turkish, "Turkish"),
    FolderData("uk", R.drawable.ukrainian, "Ukrainian"),
    FolderData("vi", R.drawable.vietnamese, "Vietnamese"),
)
fun hasStoragePermission(context: Context): Boolean {
    // Below Android R, both read and write storage permissions must be granted. From R on, only
    // all-files access counts.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        ContextPermissions.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextPermissions.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    } else {
        Environment.isExternalStorageManager()
    }
}
fun formatDate(time: Long?): String? {
    // A formatter is built per call, so callers never share one SimpleDateFormat instance.
    val getDateData = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    // A null time gives null, not a string.
    val date = time?.let { Date(it) }
    return date?.let { getDateData.format(it) }
}

fun getRecoveryFolder(folderName: String): String {
    val baseDir = android.os.Environment.getExternalStoragePublicDirectory(
        android.os.Environment.DIRECTORY_DOWNLOADS
    )
    // Gives Downloads/RecoveredData/<folderName>, and mkdirs creates RecoveredData too when it is
    // missing.
    val dir = File(File(baseDir, "RecoveredData"), folderName)
    // The mkdirs result isn't checked, so the path is returned either way.
    if (!dir.exists() || !dir.isDirectory) {
        dir.mkdirs()
    }
    return dir.absolutePath
}

/**
 * Sets a click listener that ignores clicks within 400 ms of the last handled click.
 */
fun View.setDebouncedClickListener(action: () -> Unit) {
    // The 400 ms window uses the shared lastClickTime, so a handled click on any debounced view
    // blocks clicks on the others too.
    this.setOnClickListener(DebouncedClickListener(400L, action))
}
