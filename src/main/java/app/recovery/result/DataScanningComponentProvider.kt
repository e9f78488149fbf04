package app.recovery.result

/** Injector of the documents list page RecoveryResultFragment (no injected fields). */
interface DataScanningComponentProvider
