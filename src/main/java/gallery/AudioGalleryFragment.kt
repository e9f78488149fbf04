package gallery

import android.os.Binder

/** The callback binder a custom tabs session is opened with (CustomTabsServiceProxy). */
class AudioGalleryFragment : Binder()
