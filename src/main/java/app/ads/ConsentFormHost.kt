package app.ads

/**
 * The object a loaded consent form belongs to: the consent manager.
 */
typealias ConsentFormHost = app.consent.ConsentManager
