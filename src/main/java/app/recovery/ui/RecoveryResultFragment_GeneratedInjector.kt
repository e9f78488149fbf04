package app.recovery.ui

/** Injector of the images list page ImagesListFragment (no injected fields). */
interface RecoveryResultFragment_GeneratedInjector
