/*
 * Generic vehicle event: a message plus an optional untyped payload.
 */
package com.ixlevio.vehicle1.events

class VehicleEvent(val message: String?, val `object`: Any? = null)
