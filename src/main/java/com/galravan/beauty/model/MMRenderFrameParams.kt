/*
 * Holds one frame's raw bytes with its source mode, source and filter dimensions, and data format;
 * all fields stay mutable.
 */
package com.galravan.beauty.model

import com.galravan.beauty.model.datamode.AbsSourceDataMode

class MMRenderFrameParams(
    var sourceDataMode: AbsSourceDataMode,
    var frameData: ByteArray,
    var sourceDataWidth: Int,
    var sourceDataHeight: Int,
    var filterWidth: Int,
    var filterHeight: Int,
    var dataFormat: Int
)
