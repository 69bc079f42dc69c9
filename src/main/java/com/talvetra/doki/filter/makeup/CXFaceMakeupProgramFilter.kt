/*
 * Holds the makeup programs for one face and drives them with face parameters, detection info and
 * an intensity value. setFaceParameter rebuilds the program list from MakeupStore only when the
 * layer ids no longer match the cached ids. During a rebuild it connects lip stick groups to the
 * glow mask and pupil groups to the pupil value renderer. It then forwards the parameter, and
 * after that the makeup's overall value, to each program that accepts them. glowMaskFilter and
 * pupilValue must be set before a rebuild, or those connections are skipped.
 */
package com.talvetra.doki.filter.makeup

import android.util.Log

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.basic.AbsBasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.MetaDataGroupProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.MakeupStore
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeupLayer

import project.android.imageprocessing.input.GLTextureOutputRenderer

class CXFaceMakeupProgramFilter : BasicProgramFilter(true), FaceDetectInterface,
  SingleFaceParameterInterface, IntensityInterface {

  var glowMaskFilter: GlowMaskFilter? = null
  var sharpenFilter: CXSharpenFilter? = null
  var pupilValue: GLTextureOutputRenderer? = null
  var isCapturing = false
  var mFaceParameter: FaceParameter? = null
  /**
   * Holds the ids of the MetaDataGroupProgram entries in the current list, and is compared against
   * new layers to decide whether a rebuild is needed.
   */
  var cacheMakeupStyle: MutableList<String> = arrayListOf()

  /**
   * A MetaDataGroupProgram scales intensity by its own maxValue: intensity 0.5 with maxValue 0.8
   * gives 0.4, while other intensity programs get 0.5 unchanged.
   */
  override fun setIntensityValue(intensity: Float) {
    if (programs == null) {
      return
    }
    for (program in programs!!) {
      if (program is IntensityInterface) {
        var max = 1.0f
        if (program is MetaDataGroupProgram) {
          max = program.maxValue
        }
        (program as IntensityInterface).setIntensityValue(max * intensity)
      }
    }
  }

  override fun setFaceParameter(faceParameter: FaceParameter) {
    mFaceParameter = faceParameter
    setMakeupParams(faceParameter)
    if (programs == null) {
      return
    }

    for (program in programs!!) {
      if (program is SingleFaceParameterInterface) {
        (program as SingleFaceParameterInterface).setFaceParameter(faceParameter)
      }
    }
    // Intensity is applied last, after every program has received the new parameter.
    setIntensityValue(faceParameter.makeUp.value)
  }

  override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
    if (programs == null) {
      return
    }
    for (program in programs!!) {
      if (program is FaceDetectInterface) {
        (program as FaceDetectInterface).setMMCVInfo(mmcvInfo)
      }
    }
  }

  override fun destroy() {
    super.destroy()
    cacheMakeupStyle.clear()
    mFaceParameter = null
    Log.d("MMEdiaSDK", "[CXFaceMakeupProgramFilter destroy] destroy ")
  }

  private fun isChangeMakeupLayer(faceParameter: FaceParameter): Boolean {
    Log.d(
      "MMEdiaSDK",
      "[CXFaceMakeupProgramFilter isChangeMakeupLayer] makeuplayerlist size is ${faceParameter.makeUp.layersList.size} cacheSize ${cacheMakeupStyle.size}")

    val tempList = arrayListOf<MakeupLayer>()
    // A rebuild is needed when the layer count differs from the cached id count, or when any layer
    // id is missing from the cache.
    if (tempList.size + faceParameter.makeUp.layersList.size != cacheMakeupStyle.size) {
      return true
    }
    return faceParameter.makeUp.layersList.any {
      !cacheMakeupStyle.contains(it.id)
    } || tempList.any {
      !cacheMakeupStyle.contains(it.id)
    }
  }

  private fun setMakeupParams(faceParameter: FaceParameter) {
    if (!isChangeMakeupLayer(faceParameter)) {
      return
    }
    Log.d(
      "MMEdiaSDK",
      "[CXFaceMakeupProgramFilter setMakeupParams] face parameter changed , so should clear all info !!!!! program size is ")
    // The old programs are cleared before the new list is fetched. A null result from MakeupStore
    // leaves programs null, and then the other methods return early.
    clearProgram()
    val tempList = MakeupStore.getMakeupProgram(faceParameter)
    tempList?.let {
      tempList.forEach {
        if (it is LipStickProgramGroup && glowMaskFilter != null) {
          it.setGlowFilter(glowMaskFilter!!)
        }
        if (it is PupilProgramGroup && pupilValue != null) {
          it.setPupilValue(pupilValue!!)
        }
      }
    }

    programs = tempList as MutableList<AbsBasicProgram>?
    backupStyle(faceParameter)
  }

  /**
   * Every MetaDataGroupProgram must have a non-null id, or the !! below throws.
   */
  private fun backupStyle(faceParameter: FaceParameter) {
    cacheMakeupStyle.clear()
    for (p in programs.orEmpty()) {
      if (p is MetaDataGroupProgram) {
        cacheMakeupStyle.add(p.id!!)
      }
    }
  }

  override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
    super.newTextureReady(texture, source, newData)
  }
}
