package app.support

import okio.GzipSource
import okio.Source

/** Returns true if the given bit is set */
private inline fun Int.isBitSet(flag: Int) = shr(flag) and 1 == 1
/**
 * Takes a bit index, not a mask: 0x08.isFlagSet(3) is true because 0x08 shr 3 is 1.
 */
fun Int.isFlagSet(flag: Int) = isBitSet(flag)

/** Constant for the GzipSource that we are reading the header */
private const val SECTION_HEADER: Byte = 0x00
/** Constant for the GzipSource that we are reading the body */
private const val SECTION_BODY: Byte = 0x01
/** Constant for the GzipSource that we are reading the trailer */
private const val SECTION_TRAILER: Byte = 0x02
/** Constant for the GzipSource that we are done reading */
private const val SECTION_DONE: Byte = 0x03

/** The CRC flag of the header */
private const val FHCRC = 0x01
/** The EXTRA flag of the header */
private const val FEXTRA = 0x02
/** The NAME flag of the header */
private const val FNAME = 0x03
/** The COMMENT flag of the header */
private const val FCOMMENT = 0x04

/**
 * Wraps this source so reads return the gzip body inflated.
 */
inline fun Source.gzip(): GzipSource = GzipSource(this)
