package com.ixlevio.deeplink

/**
 * A routed deep link: message names the target screen, `object` is the link's Uri.
 */
class DeepLinkEvent(val message: String?, val `object`: Any? = null)
