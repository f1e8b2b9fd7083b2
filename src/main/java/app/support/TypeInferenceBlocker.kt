/*
 * Type-use annotation kept in binaries; it declares no members.
 */
package app.support

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.TYPE)
public annotation class TypeInferenceBlocker
