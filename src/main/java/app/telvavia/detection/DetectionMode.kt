/*
 * Chooses the detector per frame: AUTO for automatic detection, MANUAL for a fixed region.
 */
package app.telvavia.detection

enum class DetectionMode {
    MANUAL,
    AUTO,
    ;
}
