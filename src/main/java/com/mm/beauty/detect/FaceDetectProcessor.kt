package com.mm.beauty.detect

import com.mm.beauty.d.BeautyRenderer

/**
 * The face detection step of the render: the renderer that runs the detector on each frame.
 */
typealias FaceDetectProcessor = BeautyRenderer
