package app.support

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

/**
 * Carries a stored app that the home grid should show: updated in place if it is already there,
 * added otherwise.
 */
class AddInfoEvent(val info: AppInfo)
