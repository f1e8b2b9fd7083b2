/*
 * Source-only annotation for files, functions, property accessors and fields; it is not kept in
 * compiled output.
 */
package app.support

@Retention(value = AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FILE,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FIELD
)
public annotation class SyntheticMarker
