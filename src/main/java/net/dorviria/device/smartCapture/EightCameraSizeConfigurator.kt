/*
 * Chooses a camera preview size and a picture size from the sizes the camera supports, then writes
 * them into Camera.Parameters. Both surface dimensions must be set through the setters before
 * configure runs, because configure throws IllegalStateException while either is zero or less.
 * computeOptimalSize ranks aspect ratios by the surface shape. It caps picture sizes by a
 * long-edge threshold taken from the app's memory class. It then pairs each picture size with the
 * largest preview of the same ratio and keeps the pair with the highest score.
 */
package net.dorviria.device.smartCapture

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.hardware.Camera
import android.hardware.Camera.Size
import app.camera.SurfaceConfigurator
import java.io.IOException
import kotlin.math.abs
import kotlin.math.max

internal class EightCameraSizeConfigurator(
    private val context: Context
) : SurfaceConfigurator {

    /**
     * Both stay 0 until their setters run and keep their values across configure calls, so a new
     * surface size needs both setters called again.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    override fun setSurfaceWidth(width: Int) { surfaceWidth = width }
    override fun setSurfaceHeight(height: Int) { surfaceHeight = height }

    override fun configure(parameters: Camera.Parameters): Camera.Parameters {
        if (surfaceWidth <= 0) throw IllegalStateException("Width of associated SurfaceView must be greater than zero.")
        if (surfaceHeight <= 0) throw IllegalStateException("Height of associated SurfaceView must be greater than zero.")

        // 選択可能なプレビューサイズと画像出力サイズから接続先のSurfaceに適したサイズを選択して設定する
        computeOptimalSize(parameters.supportedPreviewSizes.toList(), parameters.supportedPictureSizes.toList(), surfaceWidth, surfaceHeight)?.let { (preview, picture) ->
            parameters.setPreviewSize(preview.width, preview.height)
            // A null size list never gets here: toList() above throws a NullPointerException.
            parameters.setPictureSize(picture.width, picture.height)
        }

        // This is the same object that was passed in, changed in place when a pair was found.
        return parameters
    }

    /**
     * @param supportedPreviewSizes: カメラがサポートするプレビューサイズのリスト
     * @param supportedPictureSizes: カメラがサポートする画像出力サイズのリスト
     * @param surfaceWidth: プレビューを表示するSurfaceの幅
     * @param surfaceHeight: プレビューを表示するSurfaceの高さ
     *
     * @return アスペクト比が合致するプレビューサイズと画像出力サイズのペア。どちらかのリストがnullの場合はnull
     */
    private fun computeOptimalSize(
        supportedPreviewSizes: List<Size>?, supportedPictureSizes: List<Size>?, surfaceWidth: Int, surfaceHeight: Int
    ): Pair<Size, Size>? {
        if (supportedPreviewSizes == null || supportedPictureSizes == null) return null

        // 大きい順に並ぶようSizeをソートするcomparator
        val biggestComparator = Comparator<Size> { lhs, rhs ->
            rhs.width.compareTo(lhs.width).takeIf { it != 0 } ?: rhs.height.compareTo(lhs.height)
        }

        // 画像出力サイズの順にアスペクト比が合致するプレビューサイズとのペアを探す。見つからなければ例外を投げる
        fun findMatchedSizePairOrThrow() = supportedPictureSizes.firstNotNullOfOrNull { picture ->
            val matchedPreview = supportedPreviewSizes.find { it.ratio isCloseTo picture.ratio }

            // Pairs are always ordered preview first and picture second, which is the order
            // configure destructures.
            matchedPreview?.let { it to picture }
        } ?: run {
            // Reached when no picture size shares a ratio with any preview size, which includes an
            // empty list on either side.
            throw IOException("No adoptable camera resolution pair is found")
        }

        // The surface ratio is width over height while Size.ratio is height over width, so a 1080
        // by 1440 surface gives 0.75 and puts 4:3 first. The list order also drives the final
        // score. With two ratios, a preview matching the first adds 2,000,000 and one matching the
        // second adds 1,000,000. Each preview pixel then adds 2.4 and each picture pixel 0.4. For
        // example, a 1280 by 960 preview with a 4000 by 3000 picture under 4:3 first scores
        // 2,000,000 + 2,949,120 + 4,800,000.
        val adoptableAspectRatios = when {
            // 画面アスペクト比が4/3: 採用する画像処理向きアスペクト比を優先順に4/3と16/9にする
            surfaceWidth.toFloat() / surfaceHeight isCloseTo ADOPTABLE_ASPECT_RATIO_4_3 -> arrayListOf(ADOPTABLE_ASPECT_RATIO_4_3, ADOPTABLE_ASPECT_RATIO_16_9)

            // 画面アスペクト比が16/9: 採用する画像処理向きアスペクト比を優先順に16/9と4/3にする
            surfaceWidth.toFloat() / surfaceHeight isCloseTo ADOPTABLE_ASPECT_RATIO_16_9 -> arrayListOf(ADOPTABLE_ASPECT_RATIO_16_9, ADOPTABLE_ASPECT_RATIO_4_3)

            // 想定外のアスペクト比: 画面アスペクト比を含め3アスペクト比を優先順に定義する
            else -> arrayListOf(surfaceWidth.toFloat() / surfaceHeight, ADOPTABLE_ASPECT_RATIO_4_3, ADOPTABLE_ASPECT_RATIO_16_9)
        }

        // 画像処理向きアスペクト比の画像出力サイズの候補
        val adoptablePictureSizes = adoptableAspectRatios.flatMap { ratio -> supportedPictureSizes.filter { it.ratio isCloseTo ratio } }
        // 画像処理向きアスペクト比のプレビューサイズの候補
        val adoptablePreviewSizes = adoptableAspectRatios.flatMap { ratio -> supportedPreviewSizes.filter { it.ratio isCloseTo ratio } }
        // 利用可能なアスペクト比に合致する画像出力サイズまたはプレビューサイズがないときは全候補からアスペクト比が合致するペアを探す
        if (adoptablePreviewSizes.isEmpty() || adoptablePictureSizes.isEmpty()) return findMatchedSizePairOrThrow()

        // メモリ容量に応じた画像出力サイズの長辺の下限
        val preferredMinSizeOfLongEdge = preferredSizeOfLongEdge(context)

        // 下限以上の中で最小の出力サイズ。これより大きい出力サイズは候補から外す
        val minLowerPictureSize = adoptablePictureSizes
            .filter { max(it.width, it.height) >= preferredMinSizeOfLongEdge }
            .minByOrNull { max(it.width, it.height) }

        // プレビューサイズの候補はすべて利用可能
        val targetPreviewSizes = adoptablePreviewSizes.sortedWith(biggestComparator)

        // 画像出力サイズの候補は、下限以上の出力サイズがある場合はその最小サイズで頭打ちする。ない場合は利用可能なものすべて
        val targetPictureSizes = minLowerPictureSize?.let { minAdopted ->
            val maxLongEdge = max(minAdopted.width, minAdopted.height)
            // The cap is the smallest long edge that reaches the threshold. With a 2700 threshold
            // and picture long edges of 4000, 3264 and 1600, the cap is 3264, so 3264 and 1600
            // remain and 4000 is dropped.
            adoptablePictureSizes.filter { max(it.width, it.height) <= maxLongEdge }
                .sortedWith(biggestComparator)
        } ?: adoptablePictureSizes.sortedWith(biggestComparator)

        // プレビューと画像出力のアスペクト比が合致するプレビューと画像出力のペアの集合
        val candidates = targetPictureSizes.mapNotNull { picture ->
            targetPreviewSizes.find { it.ratio isCloseTo picture.ratio }?.let { it to picture }
        }

        // プレビューと画像出力のアスペクト比が合致するペアがない場合は全候補から探す
        if (candidates.isEmpty()) return findMatchedSizePairOrThrow()

        // アスペクト比の優先順とプレビュー・画像出力の画素数から算出したスコアが最大のペアを選ぶ
        return candidates.sortedWith(compareByDescending<Pair<Size, Size>> { sizePair ->
            (adoptableAspectRatios.size - adoptableAspectRatios.indexOfFirst { sizePair.first.ratio isCloseTo it }) * 1_000_000 +
                sizePair.first.height * sizePair.first.width * 2.4f +
                sizePair.second.width * sizePair.second.height * 0.4f
        }).first()
    }

    /**
     * A 640 by 480 size gives 480 / 640 = 0.75, equal to ADOPTABLE_ASPECT_RATIO_4_3.
     */
    private val Size.ratio: Float
        get() = height.toFloat() / width.toFloat()

    /**
     * The tolerance is absolute. A 1280 by 720 size (0.5625) matches 16:9, while 1280 by 768 (0.6)
     * matches neither constant.
     */
    private infix fun Float.isCloseTo(another: Float) = abs(this - another) < 0.001

    companion object {
        private const val ADOPTABLE_ASPECT_RATIO_4_3 = 3f / 4f

        private const val ADOPTABLE_ASPECT_RATIO_16_9 = 9f / 16f // 0.5625

        /**
         * Base values only, since preferredSizeOfLongEdge multiplies them by 3. That gives a
         * picture long-edge threshold of 2700 pixels, or 1800 on low-memory devices.
         */
        private const val MIN_SIZE_OF_LONG_EDGE_FOR_NORMAL_DEVICES = 900f

        private const val MIN_SIZE_OF_LONG_EDGE_FOR_LOW_MEM_DEVICES = 600f

        private fun preferredSizeOfLongEdge(context: Context): Float {
            // memoryClass and largeMemoryClass report the per-app heap limit in megabytes.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // ラージヒープが有効な場合はその上限でメモリ量を判定する
            val memoryClassMb = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) == 0) {
                activityManager.memoryClass
            } else {
                activityManager.largeMemoryClass
            }

            // メモリクラスが128MB以下の端末は下限を小さくする
            val minLongEdge = if (memoryClassMb <= 128) {
                // For example, a 128 MB memory class lands here and yields a threshold of 1800,
                // while 192 MB yields 2700.
                MIN_SIZE_OF_LONG_EDGE_FOR_LOW_MEM_DEVICES
            } else {
                MIN_SIZE_OF_LONG_EDGE_FOR_NORMAL_DEVICES
            }

            return minLongEdge * 3f
        }
    }
}
