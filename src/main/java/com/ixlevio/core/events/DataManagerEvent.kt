/*
 * An event that carries one message string, which may be null.
 */
package com.ixlevio.core.events

class DataManagerEvent(val message: String?)
