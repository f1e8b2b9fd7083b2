/*
 * Declares an internal marker annotation for properties and functions, kept in binary output but
 * not visible through reflection.
 */
package app.support

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
internal annotation class HiddenMemberMarker
