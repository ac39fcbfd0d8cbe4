/*
 * Permission flags: readable, plus writable and manage, both defaulting to false.
 */
package com.ixlevio.permission.model

class Permission(val isReadable: Boolean, val isWritable: Boolean = false, val manage: Boolean = false)

class NavigationTabsPermission(val fastags: Boolean)
