package app.support

/** The open base ComparisonHelper extends; it adds no members. */
open class ComparisonHelperBase
