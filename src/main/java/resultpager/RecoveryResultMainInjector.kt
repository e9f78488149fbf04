package resultpager

/** Injector of RecoveryResultMain (no injected fields). */
interface RecoveryResultMainInjector
