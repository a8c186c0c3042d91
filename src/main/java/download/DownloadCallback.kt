package download

/** Messages and install state of a download. */
interface DownloadCallback {
    fun onMessage(type: Int, msg: Any?)
    fun onInstallStateChanged(current: DownloadInfo?, previous: Boolean)
}
