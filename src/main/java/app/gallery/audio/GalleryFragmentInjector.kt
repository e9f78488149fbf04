package app.gallery.audio

/** Injector of GalleryFragment (no injected fields). */
interface GalleryFragmentInjector
