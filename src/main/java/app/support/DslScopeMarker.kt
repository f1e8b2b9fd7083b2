/*
 * Meta-annotation that can mark only annotation classes, is kept in binaries and is documented.
 */
package app.support

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@SinceKotlin("1.1")
public annotation class DslScopeMarker
