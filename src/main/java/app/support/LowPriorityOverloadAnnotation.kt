/*
 * Marker annotation for functions, properties and constructors, kept in class files but not
 * readable by reflection.
 */
package app.support

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CONSTRUCTOR)
internal annotation class LowPriorityOverloadAnnotation
