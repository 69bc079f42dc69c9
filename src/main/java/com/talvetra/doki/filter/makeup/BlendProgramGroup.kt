/*
 * Rebuilds a group of face blend programs from a makeup layer's metadata. It makes one program per
 * resource name, and each program gets the layer's blend mode, its landmark type and its own mask
 * path.
 */
package com.talvetra.doki.filter.makeup

import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.beauty.program.FaceBlendProgram
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.MakeupLayer
import com.talvetra.doki.media.entity.MetaDataConstants

open class BlendProgramGroup : MetaDataGroupProgram() {

  override fun setMakeupLayer(makeupLayer: MakeupLayer?) {
    // Any previous programs are dropped first, so a null layer, null metadata or null resource
    // list leaves the group empty.
    clearProgram()
    if (makeupLayer == null || makeupLayer.metaData == null) {
      return
    }
    val metaData = makeupLayer.metaData!!
    if (metaData.resourceNames == null) {
      return
    }
    for (maskUrl in metaData.resourceNames!!) {
      // A landmarks type that equals the face constant after lowercasing picks the FACE_137
      // triangulation and TYPE_137; any other value picks FACE_104 and TYPE_104.
      val blendProgram =
        if (metaData.parameters!!.landmarksType!!.toLowerCase() == MetaDataConstants.LANDMARK_TYPE_FACE) {
          FaceBlendProgram(
            FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!,
            FaceBlendProgram.TYPE_137)
        } else {
          FaceBlendProgram(
            FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.indexes!!,
            FaceBlendProgram.TYPE_104)
        }
      blendProgram.setBlendType(metaData.parameters!!.blendMode!!)
      blendProgram.setLandMarkType(metaData.parameters!!.landmarksType!!)
      // The mask path is the layer path with the resource name appended directly, with no
      // separator added.
      blendProgram.setMaskUrl(makeupLayer.path + maskUrl)
      addProgram(blendProgram)
    }
  }
}
