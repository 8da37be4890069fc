package com.didi.speech.res.download

/**
 * One downloadable speech resource from the remote config (SpeechResConfig.getDownloadResList):
 * its type, version and package, the lowest SDK version it needs, when it is fetched (mode 0
 * always, 1 at launch, 2 on first use), and the model description stored once it is unpacked.
 */
data class DownloadModel(
    var resType: String = "",
    var version: Int = 0,
    var url: String = "",
    var md5: String = "",
    var resName: String = "",
    var minSDK: Int = 0,
    var mode: Int = 0,
    var modelInfo: String = "",
)
