package app.webinit

import download.DownloadInfo

/** Asks whether an X5 download may start, and tells when its install starts. */
interface TbsDownloadListener {
    fun onDownloadConfirm(info: DownloadInfo?): Boolean
    fun onInstallStart()
}
