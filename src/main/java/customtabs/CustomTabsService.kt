package customtabs

import android.os.IInterface

/** The custom tabs service interface that CustomTabsServiceProxy calls through a binder. */
interface CustomTabsService : IInterface
