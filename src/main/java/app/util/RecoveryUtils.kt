package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.View
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import app.model.FileAttributes
import com.brarofen.photo.calbriapps.MyApplication
import app.model.FolderData
import com.brarofen.photo.calbriapps.R
import androidx.core.content.ContextCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

// time of the last handled debounced click
var lastClickTime = 0L

private typealias AnyLiveData = MutableLiveData<Any?>

/** App-wide state and helpers shared by the screens. */
object RecoveryUtils {
var isRecovering = false
var isScanning = false
val scanCount = MutableLiveData(0)
var isEnabled = false
val hasResults = MutableLiveData(false)
// a recovered-files tab has at least one item
val hasItems = MutableLiveData(false)
// set true by the Recovered-files host to share / leave from the visible tab's selection
val shareRecovered = MutableLiveData(false)
val backRecovered = MutableLiveData(false)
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

val scanResults = MutableLiveData<List<FileAttributes>>()

val resumeFlow = MutableStateFlow(false)

// one holder per scan category
val imagesFlow= AnyLiveData()
val videosFlow= AnyLiveData()
val documentsFlow= AnyLiveData()
val audiosFlow= AnyLiveData()
var selectedCategory = 0
val selectedItems = ArrayList<FileAttributes>()
val selectAllFlow = MutableStateFlow(false)
var isSearching = false
val folderFlow=AnyLiveData()
val recoverFlow=AnyLiveData()

val deleteFlow = AnyLiveData()
val resultFlow = AnyLiveData()
var isDeleting = false

val errorFlow = AnyLiveData()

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
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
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

/** Static form of [View.setDebouncedClickListener]. */
@JvmStatic
fun setDebouncedClickListener(view: View, action: () -> Any?) {
    view.setOnClickListener(DebouncedClickListener(400L) { action() })
}

/** Member form of the extension, for callers that import it from RecoveryUtils. */
@JvmName("setDebouncedClickListenerOn")
fun View.setDebouncedClickListener(action: () -> Unit) = setDebouncedClickListener(this, action)

/** Debounced click that hands the clicked view to [action]. */
@JvmStatic
fun setClickListener(view: View, action: (View) -> Any?) = setDebouncedClickListener(view) { action(view) }

/** Plays the system navigation click. */
@JvmStatic
fun playNavigateSound() {
    val audio = MyApplication.instance?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    audio?.playSoundEffect(AudioManager.FX_KEY_CLICK)
}

// Permission screen: notification requests made, and whether the storage consent dialog was shown.
var requestCount = 0
var permissionDialogShown = false
const val debounceInterval = 400L
// Home: notification prompts shown, and whether the update check ran in this process.
var notificationDialogCount = 0
var notificationPromptCount = 0
var permissionPromptShown = false
var dismissCount = 0
// Per category: true once its scan results exist, so home opens the results instead of a scan.
var imagesRecovered = false
var videosRecovered = false
var audiosRecovered = false
var filesRecovered = false
// Settings: set after a 5-star rating; the rate row is then hidden.
var isRated = false
var defaultMode = 0
var recoveryFlag = false
@JvmField
var initToken = 0
// Storage-scan running flag per type (images, videos, audios, documents), duplicate-scan
// flag per type, MediaStore gallery lists fetched per type, status after a stopped scan.
var isImageRecoveryRunning = false
var isVideoRecoveryRunning = false
var isAudioRecoveryRunning = false
var isFileRecoveryRunning = false
var isImageScanning = false
var isVideoScanning = false
var isAudioScanning = false
var isFileScanning = false
var imagesPicked = false
var videosPicked = false
var audiosPicked = false
var documentsPicked = false
// True once the recovered lists were loaded (DataScanningViewModel.startScanning sets it).
var scanStarted = false
const val CANCELLED_STATUS = "cancelled"
var timeoutSeconds = 0
// Recovery-results screen: sort mode, tab state, recover mode, tab-bar and sort-button visibility.
var sortMode = 0
var tabIndex = 0
var tabCount = 0
var recoveryResultTabPosition = 0
val sortLiveData = MutableLiveData<Boolean>()
val sortEnabledLiveData = MutableLiveData<Boolean>()
val loadingLiveData = MutableLiveData<Boolean>()
val showHideSortBtnRecoveryResultScreen = MutableStateFlow(false)
// Results pager pages: the sort dialog raises sortChangedMain (each page's loader lowers it again),
// the Recover button posts recoverClicked, the row last opened for preview, and whether a page
// opens its options dialog on start (after a recovery from a single-type screen).
val sortChangedMain = MutableStateFlow(false)
val recoverClicked = MutableLiveData<Boolean>()
var selectedPosition = 0
var shouldShowOptions = false
// A pending select-all request of the results pages and of the recovered-images page; a page's
// own select-all clears it.
val selectAllPending = MutableLiveData(false)
val selectAllReset = MutableLiveData(false)
// Recovered-files screen: the tabs publish swipeable = false while one of them is in selection
// mode (the action card then shows and the pager is locked); the card's share request; the sort
// change signal; the last selected tab. Previews: isFB is set after a single-file recovery.
// Duplicate finder: the types whose duplicate scan was started in this process.
val swipeable = MutableLiveData(true)
val recoverCardVisible = MutableLiveData(false)
val openActivity = MutableLiveData(false)
val shareDeleteState = MutableLiveData(false)
val sortState = MutableLiveData(false)
val recoveredActionVisible = MutableLiveData(false)
val recoverButtonVisible = MutableLiveData(false)
val sortChangedRecovered = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
var selectedCount = 0
var recoveredTabPosition = 0
var defaultPage = 0
var isFB = false
var imagesLoaded = false
var videosLoaded = false
var audiosLoaded = false
var filesLoaded = false
// The inverse of swipeable, for the recovered-files tabs.
val selectionMode = InvertedFlag(swipeable)
}

/**
 * Write-through view of a Boolean LiveData that reads and writes its inverse (a null value reads
 * as null).
 */
class InvertedFlag(private val source: MutableLiveData<Boolean>) {
    var value: Boolean?
        get() = source.value?.not()
        set(value) { source.value = value != true }
    fun e(value: Boolean) { this.value = value }
}

/**
 * Sets a click listener that ignores clicks within 400 ms of the last handled click.
 */
fun View.setDebouncedClickListener(action: () -> Unit) {
    // The 400 ms window uses the shared lastClickTime, so a handled click on any debounced view
    // blocks clicks on the others too.
    this.setOnClickListener(DebouncedClickListener(400L, action))
}
