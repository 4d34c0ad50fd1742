package com.dorvalin.sdk.freshdesk.ui

/*
    Extension of image files captured from camera.
 */
internal const val JPG_EXTENSION = ".jpg"

/*
    Pattern for naming file.
 */
internal const val TIMESTAMP_PATTERN = "yyyyMMdd_HHmmss"

/*
    Suffix for activity file provider.
 */
internal const val FILE_PROVIDER_SUFFIX = ".fileProvider"

/*
    Image rotation angle by 90 degree.
 */
internal const val ROTATE_90 = 90F

/*
    Image rotation angle by 180 degree.
 */
internal const val ROTATE_180 = 180F

/*
    Image rotation angle by 270 degree.
 */
internal const val ROTATE_270 = 270F

/*
    Output quality of image
 */
internal const val JPEG_QUALITY = 100

/**
 * A factor of 0.5, so 4000 becomes 2000.
 */
internal const val HALF_SCALE = 0.5

/**
 * 600 milliseconds, just over half a second.
 */
internal const val DELAY_MS = 600L
