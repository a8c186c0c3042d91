package tbs

/** X5 core install and download progress. */
interface TbsListener {
    fun onInstallFinish(progress: Int)
    fun onDownloadFinish(progress: Int)
    fun onDownloadProgress(progress: Int)
}
