package app.telvavia.detection

import android.graphics.Point
import com.welrerio.smartcapture.DetectedRegion

// Frames that are not taller than wide get the region computed on swapped sides and turned back.
fun detectRegion(frameWidth: Int, frameHeight: Int): DetectedRegion {
    // Equal sides take the rotated branch below.
    if (frameWidth < frameHeight) {
        return portraitRegion(frameWidth, frameHeight)
    }
    // For a 1920x1080 frame the region is built on 1080x1920, giving 121,153 to 958,1498. Turning
    // it back gives 153,122 to 1498,959.
    val tmp = portraitRegion(frameHeight, frameWidth)
    val left = tmp.leftTop.y
    val top = frameHeight - tmp.leftTop.x - tmp.width
    val right = tmp.height + left
    val bottom = tmp.width + top
    return buildRegion(left, top, right, bottom)
}

// Leaves 8% of the height above and 22% below, and centres a region of fixed aspect ratio.
private fun portraitRegion(frameWidth: Int, frameHeight: Int): DetectedRegion {
    // For a 1080x1920 frame, up is 153, down is 422 and h is 1345. That makes w 837 and x 121.
    val upMargin = (0.08 * frameHeight).toInt()
    val downMargin = (0.22 * frameHeight).toInt()
    val h = frameHeight - upMargin - downMargin
    val w = (h * 0.6226415094339622).toInt()
    val x = (frameWidth - w) / 2
    return buildRegion(x, upMargin, x + w, upMargin + h)
}

private fun buildRegion(left: Int, top: Int, right: Int, bottom: Int): DetectedRegion {
    return DetectedRegion(
        leftTop = Point(left, top),
        rightTop = Point(right, top),
        rightBottom = Point(right, bottom),
        leftBottom = Point(left, bottom),
        center = Point((left + right) / 2, (top + bottom) / 2),
        width = right - left,
        height = bottom - top,
    )
}
