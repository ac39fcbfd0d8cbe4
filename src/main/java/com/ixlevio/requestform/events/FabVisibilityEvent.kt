/*
 * Event carrying a message and whether the floating button should show.
 */
package com.ixlevio.requestform.events

class FabVisibilityEvent(val message: String, val show: Boolean)
