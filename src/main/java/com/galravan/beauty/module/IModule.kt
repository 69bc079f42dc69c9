/*
 * Contract a module meets to join or leave a FaceDetectGroupMarker chain.
 */
package com.galravan.beauty.module

import com.mm.beauty.group.FaceDetectGroupMarker

interface IModule {

    fun innerChainAdd(groupMarker: FaceDetectGroupMarker)

    fun innerChainRemove(groupMarker: FaceDetectGroupMarker)
}
