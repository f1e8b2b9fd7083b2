/*
 * Declares a repeatable, source-only annotation for classes and properties that pairs a type with
 * a Parceler of it.
 */
package app.support

import kotlinx.android.parcel.Parceler

@Repeatable
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeParceler<T, P : Parceler<in T>>
