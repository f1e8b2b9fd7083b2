/*
 * Callback that AdManager.showAd uses to let a screen go on with its tagged action.
 */
package app.support

/**
 * Told when an ad-fronted action may go on; receives the tag that was passed to showAd
 * ("enter_app", "click_app", "add_app", "remove_app", ...).
 */
interface ActionCallback {
    fun onDone(type: String)
}
