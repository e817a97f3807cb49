/*
 * Builds each backend endpoint's full address by adding its path to the base URL from resources,
 * so every request goes to the same host.
 */
package app.api

import com.velmezo.banana.R
import com.velmezo.banana.base.BaseApplication

/** The backend's addresses; the base URL is the string resource base_url. */
object ApiPaths {
    /**
     * The resource is read through BaseApplication.mContext on every call, so the application's
     * onCreate must already have run. The path is appended with no separator added, so base_url
     * has to end with its own slash.
     */
    private fun url(path: String) = BaseApplication.mContext.getString(R.string.base_url) + path

    fun loginUrl() = url("user/login")
    fun checkMember() = url("user/checkMember")
    fun userDetailUrl() = url("user/detail")
    fun editUserUrl() = url("user/edit")
    fun cancelAccountUrl() = url("user/cancel")
    fun folderListUrl() = url("folder/list")
    fun addFolderUrl() = url("folder/add")
    fun editFolderUrl() = url("folder/edit")
    fun deleteTaiBenUrl() = url("folder/delete")
    fun addTaiBenUrl() = url("script/add")
    fun updateTaiBenUrl() = url("script/update")
    fun moveScriptUrl() = url("script/move")
    fun deleteVideoUrl() = url("script/delete")
    fun bannerUrl() = url("banner/list")
}
