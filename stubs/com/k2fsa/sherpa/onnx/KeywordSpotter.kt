/* Stand-in for sherpa-onnx's Kotlin keyword-spotting API (open source, not served by a registry). The real work runs in the
 * native sherpa-onnx-jni engine, which cannot load on the JVM: configs are kept as given, a stream holds the samples it is
 * fed, and the spotter never has frames ready, so it reports no keyword. */
package com.k2fsa.sherpa.onnx

import android.content.res.AssetManager

data class FeatureConfig(var sampleRate: Int = 16000, var featureDim: Int = 80)

data class OnlineTransducerModelConfig(var encoder: String = "", var decoder: String = "", var joiner: String = "")

data class OnlineModelConfig(
    var transducer: OnlineTransducerModelConfig = OnlineTransducerModelConfig(),
    var tokens: String = "",
    var numThreads: Int = 1,
    var modelType: String = "",
)

data class KeywordSpotterConfig(
    var featConfig: FeatureConfig = FeatureConfig(),
    var modelConfig: OnlineModelConfig = OnlineModelConfig(),
    var maxActivePaths: Int = 4,
    var keywordsFile: String = "keywords.txt",
    var keywordsScore: Float = 1.5f,
    var keywordsThreshold: Float = 0.25f,
    var numTrailingBlanks: Int = 2,
)

class KeywordSpotterResult(val keyword: String, val tokens: Array<String>, val timestamps: FloatArray)

class OnlineStream {
    private var samples = FloatArray(0)

    fun acceptWaveform(samples: FloatArray, sampleRate: Int) {
        this.samples = this.samples + samples
    }

    fun release() {
        samples = FloatArray(0)
    }
}

class KeywordSpotter(assetManager: AssetManager? = null, val config: KeywordSpotterConfig) {
    fun createStream(keywords: String = ""): OnlineStream = OnlineStream()

    /** No engine decodes here, so no frame is ever ready. */
    fun isReady(stream: OnlineStream): Boolean = false

    fun decode(stream: OnlineStream) {}

    fun getResult(stream: OnlineStream): KeywordSpotterResult = KeywordSpotterResult("", emptyArray(), FloatArray(0))

    fun reset(stream: OnlineStream) {
        stream.release()
    }
}

fun getFeatureConfig(sampleRate: Int, featureDim: Int): FeatureConfig = FeatureConfig(sampleRate, featureDim)

/** Model files of the bundled keyword model (type 0) in assets. */
fun getKwsModelConfig(type: Int): OnlineModelConfig? {
    if (type != 0) return null
    val dir = "kws"
    return OnlineModelConfig(
        transducer = OnlineTransducerModelConfig("$dir/encoder.onnx", "$dir/decoder.onnx", "$dir/joiner.onnx"),
        tokens = "$dir/tokens.txt",
        modelType = "zipformer2",
    )
}

fun getKeywordsFile(type: Int): String = if (type == 0) "kws/keywords.txt" else ""
