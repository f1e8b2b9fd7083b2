/*
 * One callback that both AdManager consent methods call once their flow ends.
 */
package app.support

/**
 * Told when a consent flow (the first request at launch, or the privacy options form) is over.
 */
interface AdConsentCallback {
    fun onConsentDone()
}
