/*
 * Declares a deprecated runtime-retained annotation for properties and functions.
 */
package app.support

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@Deprecated("Switch to new -Xjvm-default modes: `all` or `all-compatibility`")
@SinceKotlin("1.2")
annotation class JvmDefault
