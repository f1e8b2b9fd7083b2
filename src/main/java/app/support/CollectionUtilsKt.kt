/*
 * Subclass of CollectionUtilsBase with a private constructor, so no outside code can create
 * instances; it adds no members.
 */
package app.support

public class CollectionUtilsKt private constructor() : CollectionUtilsBase() {
}
