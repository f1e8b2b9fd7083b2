/*
 * Declares ComparisonHelper, a ComparisonHelperBase subclass whose private constructor blocks
 * instantiation from outside.
 */
package app.support

class ComparisonHelper private constructor() : ComparisonHelperBase() {

}
