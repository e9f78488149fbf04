package core

/** The application's injector: MyApplication has no injected fields. */
interface ApplicationComponent
