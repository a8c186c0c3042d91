package download

/** A download that the download callbacks are told about. */
class DownloadInfo
