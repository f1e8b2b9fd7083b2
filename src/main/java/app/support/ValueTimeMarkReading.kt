/*
 * Gives Long the alias ValueTimeMarkReading; both names are interchangeable.
 */
package app.support

public typealias ValueTimeMarkReading = Long
