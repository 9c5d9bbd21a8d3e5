package app.camera

/**
 * Describes object dimensions.
 *
 * @property width Width of object.
 * @property height Height of object.
 */
data class Dimensions(val width: Int, val height: Int) {

    /**
     * Prints as "Size(...)" rather than the data class name.
     */
    override fun toString(): String = "Size(width=$width, height=$height)"

}
