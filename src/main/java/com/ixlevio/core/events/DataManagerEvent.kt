package com.ixlevio.core.events

/**
 * Posted by the data layer when its data changed, e.g. "notify_fastag_batch_updated_success".
 */
class DataManagerEvent(val message: String?)
