package datastore

/** The name of a preferences data store. */
class DataStoreName(val name: String)
