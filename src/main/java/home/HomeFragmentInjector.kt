package home

/** Injector of HomeFragment (its native ad helper comes from the singleton graph). */
interface HomeFragmentInjector
