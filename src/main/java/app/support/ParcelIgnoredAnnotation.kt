/*
 * Property marker that exists only in source and is dropped at compilation.
 */
package app.support

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY)
annotation class ParcelIgnoredAnnotation
