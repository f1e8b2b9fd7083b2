package app.support

/** The open base CollectionUtilsKt extends; it adds no members. */
open class CollectionUtilsBase
