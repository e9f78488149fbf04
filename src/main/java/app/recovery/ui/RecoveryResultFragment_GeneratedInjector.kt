package app.recovery.ui

/** Injector of the images list page RecoveryResultFragment (no injected fields). */
interface RecoveryResultFragment_GeneratedInjector
