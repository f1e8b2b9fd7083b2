/*
 * Declares a source-only marker annotation for fields; it has no members and is dropped at compile
 * time.
 */
package app.support

@MustBeDocumented
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class FieldMarker
