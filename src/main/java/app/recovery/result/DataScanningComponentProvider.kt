package app.recovery.result

/** Injector of the documents list page FilesListFragment (no injected fields). */
interface DataScanningComponentProvider
