/*
 * A process-wide holder that the sync fills and screens read. Each permission is a plain var
 * behind a getter, while the navigation tabs are LiveData, so observers see updates as they
 * arrive.
 */
package com.ixlevio.permission.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixlevio.permission.PermissionType
import com.ixlevio.permission.model.NavigationTabsPermission
import com.ixlevio.permission.model.Permission

/**
 * The account's permissions as the app's sync last fetched them. Null means not fetched.
 */
object PermissionManager {
    var readWrite: Permission? = null
    var manage: Permission? = null
    var driver: Permission? = null
    var consigner: Permission? = null
    var reportIssue: Permission? = null
    var fastags: Permission? = null
    val navigationTabs = MutableLiveData<NavigationTabsPermission?>()

    /**
     * Tests one bit of the vehicle mask, with a null mask treated as 0 so every type is denied.
     * For example, mask 6 grants DETAILS (2) and IMMOBILIZE (4) but not TRACKING (1), since 6 and
     * 1 is 0.
     */
    fun hasPermission(type: PermissionType, vehiclePermissions: Long?): Boolean =
        (vehiclePermissions ?: 0L) and type.bit != 0L

    fun getReadWritePermissions(): Permission? = readWrite

    fun managePermissions(): Permission? = manage

    fun getDriverPermissions(): Permission? = driver

    fun getConsignerPermissions(): Permission? = consigner

    fun getReportIssuePermissions(): Permission? = reportIssue

    fun getFastagsPermissions(): Permission? = fastags

    fun getNavigationTabsPermissions(): LiveData<NavigationTabsPermission?> = navigationTabs
}
