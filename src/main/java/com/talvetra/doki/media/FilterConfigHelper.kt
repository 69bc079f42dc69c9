/*
 * Keeps per-face beauty and makeup settings for a camera preview and turns each frame's
 * face-detection result into the warp parameters held in params. setMMCVInfo is the per-frame
 * entry point. When the reported face count changes, it rebuilds the live map from the detected
 * faces and copies cached settings onto the rebuilt entry, then fills params with landmarks, Euler
 * angles and one warp-level object per face. mFilterMap holds entries for the faces tracked now,
 * while mCacheFilterMap keeps settings under USER_ID across face loss, because clearFilterMap
 * leaves it untouched. Slider and makeup calls write into the USER_ID entry of both maps, and
 * makeup sent before any cache entry exists is held back until a frame with faces arrives.
 */
package com.talvetra.doki.media

import android.text.TextUtils
import android.util.Log

import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.media.entity.BeautyFaceID
import com.talvetra.doki.media.entity.BeautyRatio
import com.talvetra.doki.media.entity.FaceBeautyParams
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeUp
import com.talvetra.doki.media.entity.MakeupLayer
import com.momocv.SingleFaceInfo
import com.momocv.beauty.BeautyWarpInfo
import com.momocv.beauty.BeautyWarpParams
import com.momocv.beauty.XCameraWarpLevelParams

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The constructor is private, so the only instance is the one SingletonHolder builds, and every
 * caller shares the same maps, params and pending makeup.
 */
class FilterConfigHelper private constructor() {

    /**
     * A single warp-parameter object reused across frames. buildParams overwrites its fields and
     * replaces its arrays on every frame that has faces, and leaves them as they were on a frame
     * whose face list is null or empty.
     */
    val params: BeautyWarpParams
    var info: BeautyWarpInfo
    /**
     * The maxFaceCnt of the last frame that triggered a rebuild. setMMCVInfo compares it with each
     * new frame and rebuilds mFilterMap only when the count differs. clearFilterMap and destroy
     * set it to zero, so the next frame with one or more faces always rebuilds.
     */
    var faceCount: Int = 0

    /**
     * Entries for the faces tracked now. updateFaceParameter first keys new faces by a random UUID
     * and then re-keys everything under USER_ID, so after a rebuild this map holds at most one
     * entry.
     */
    private val mFilterMap: ConcurrentHashMap<String, FaceParameter> =
        ConcurrentHashMap()
    /**
     * Settings that outlive face loss. updateFilterConfig stores an entry under USER_ID the first
     * time it finds a tracked face with no cached entry, and on later rebuilds it copies that
     * entry back onto the live one. Only destroy clears this map.
     */
    private val mCacheFilterMap: ConcurrentHashMap<String, FaceParameter> =
        ConcurrentHashMap()

    /**
     * Makeup layers and slider progress that changeBeautyMakeup holds back while mCacheFilterMap
     * is empty. setMMCVInfo replays them, then clears them, once a frame has faces and mFilterMap
     * is non-empty.
     */
    private var mTempLayerList: MutableList<MakeupLayer> = CopyOnWriteArrayList()
    private var mTempLayerProgress : Int = 0

    init {
        info = BeautyWarpInfo()
        params = BeautyWarpParams()
    }

    /**
     * Returns the live values view of mFilterMap, not a snapshot, so later puts and removals show
     * through it. hasErrorFace and the error-face branch of buildParams read the map through this
     * view.
     */
    fun getFaceParameters(): Collection<FaceParameter> {
        return mFilterMap.values
    }

    /**
     * Collects only the entries whose isFaceDetectComplete flag is set. updateFilterConfig sets
     * that flag when it restores an entry from the cache. The result is a new list, independent of
     * later changes to the map.
     */
    fun getFaceDetectCompleteParameters(): Collection<FaceParameter> {
        val faceParameters: Collection<FaceParameter> = getFaceParameters()
        val validFaceParameters = mutableListOf<FaceParameter>()
        for (faceParameter in faceParameters) {
            if (faceParameter.isFaceDetectComplete) {
                validFaceParameters.add(faceParameter)
            }
        }
        return validFaceParameters.toMutableList()
    }

    /**
     * Stores the reported age and gender on the live entry and on the cached entry for userId,
     * skipping any entry that is absent or hidden. When updateFilterConfig has made the live
     * object itself the cache entry, both checks reach the same object, which is then written
     * twice with the same values.
     */
    fun onFaceInfoComplete(age: Int, gender: Int, userId: String) {
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null && !mFilterMap[userId]!!.isHide) {
            mFilterMap[userId]!!.age = age
            mFilterMap[userId]!!.gender = gender
        }
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null && !mCacheFilterMap[userId]!!.isHide) {
            mCacheFilterMap[userId]!!.age = age
            mCacheFilterMap[userId]!!.gender = gender
        }
    }

    /**
     * Follows the same two-map pattern as onFaceInfoComplete: each visible entry for userId, live
     * and cached, receives the computed beauty parameters through setXCameraWarpLevelParams.
     */
    fun onFaceBeautyParamsComplete(params: FaceBeautyParams, userId: String) {
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null && !mFilterMap[userId]!!.isHide) {
            mFilterMap[userId]!!.setXCameraWarpLevelParams(params)
        }
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null && !mCacheFilterMap[userId]!!.isHide) {
            mCacheFilterMap[userId]!!.setXCameraWarpLevelParams(params)
        }
    }

    /**
     * Follows the same two-map pattern for a makeup result: each visible entry for userId, live
     * and cached, receives it through setMakeUp.
     */
    fun onMakeupParamsComplete(params: MakeUp, userId: String) {
        if (mFilterMap.containsKey(userId) && mFilterMap[userId] != null && !mFilterMap[userId]!!.isHide) {
            mFilterMap[userId]?.setMakeUp(params)
        }
        if (mCacheFilterMap.containsKey(userId) && mCacheFilterMap[userId] != null && !mCacheFilterMap[userId]!!.isHide) {
            mCacheFilterMap[userId]?.setMakeUp(params)
        }
    }

    /**
     * The rebuild must run before config, because buildParams looks faces up in mFilterMap by
     * tracking id and falls back to a fresh, unstored FaceParameter for any face it cannot find.
     * Example: maxFaceCnt goes from 1 to 2, so updateFaceParameter and updateFilterConfig run and
     * faceCount becomes 2; on the next frame with 2 faces, only config runs.
     */
    fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        // A null videoInfo or a zero face count drops the live entries and resets faceCount. A
        // null videoInfo leaves nothing to read, so the method returns. A zero count still goes on
        // to config, which fills params only when the frame's face list is non-empty.
        if (mmcvInfo.videoInfo == null || mmcvInfo.maxFaceCnt == 0) {
            clearFilterMap()
            if (mmcvInfo.videoInfo == null) return
        }
        // After clearFilterMap, faceCount is zero, so a zero-face frame never enters this branch.
        // Any other change in the count rebuilds the map and restores cached settings before
        // faceCount takes the new value.
        if (faceCount != mmcvInfo.maxFaceCnt) {
            updateFaceParameter(mmcvInfo)
            updateFilterConfig(mmcvInfo)
            faceCount = mmcvInfo.maxFaceCnt
        }
        config(mmcvInfo)

        // Replays makeup layers that arrived while the cache was still empty. Afterwards it
        // empties the pending list and resets the pending progress to zero.
        if (mmcvInfo.maxFaceCnt > 0 && mFilterMap.size > 0 && mTempLayerList.size > 0) {
            changeBeautyMakeup(mTempLayerList, mTempLayerProgress)
            mTempLayerList.clear()
            mTempLayerProgress = 0
        }
    }

    /**
     * Drops only the live entries and resets faceCount, so the next frame with faces triggers a
     * rebuild. mCacheFilterMap and any pending makeup are kept; that is how settings return when a
     * face reappears.
     */
    fun clearFilterMap() {
        mFilterMap.clear()
        faceCount = 0
    }

    /**
     * faceCount is reset here too, so the next setMMCVInfo with faces runs the full rebuild.
     */
    fun destroy() {
        mFilterMap.clear()
        faceCount = 0
        // Unlike clearFilterMap, this also discards the cached settings and the pending makeup, so
        // the next rebuild has nothing to restore and the first tracked face becomes the new cache
        // entry.
        mCacheFilterMap.clear()
        mTempLayerList.clear()
        mTempLayerProgress = 0
    }

    /**
     * 更新人脸位置信息
     *
     * @param mmcvInfo 方法入参
     */
    private fun updateFaceParameter(mmcvInfo: MMCVInfo) {
        val videoInfo = mmcvInfo.videoInfo
        val facesinfoList = videoInfo.facesinfo_
        val faceNum = facesinfoList.size
        val newFaceParameterMap: MutableMap<String, FaceParameter> =
            HashMap(facesinfoList.size)
        for (t in facesinfoList) {
            val faceInfoBean = FaceParameter()
            faceInfoBean.landMark104 = t.landmarks_104_
            faceInfoBean.landMark137 = t.landmarks_137_
            faceInfoBean.eulerAngles = t.euler_angles_
            faceInfoBean.faceID = t.tracking_id_
            faceInfoBean.detectTime = System.currentTimeMillis()
            // The finder colour is white when the frame has more than one face and the empty
            // string when it has exactly one.
            if (faceNum > 1) {
                faceInfoBean.finderColor = "#FFFFFF"
            } else {
                faceInfoBean.finderColor = ""
            }
            // A restoreDegree whose remainder by 90 is zero but whose remainder by 180 is not,
            // such as 90, 270 or -90, marks a sideways frame, so width and height swap. Example:
            // restoreDegree 90 with a 720x1280 frame gives previewWidth 1280 and previewHeight
            // 720; 0 or 180 keeps 720x1280.
            val rotationR = mmcvInfo.restoreDegree
            val isFaceRotation =
                rotationR % 90 == 0 && rotationR % 180 != 0
            faceInfoBean.previewWidth =
                if (isFaceRotation) mmcvInfo.height else mmcvInfo.width
            faceInfoBean.previewHeight =
                if (isFaceRotation) mmcvInfo.width else mmcvInfo.height
            // land104 is dereferenced with !!, so every face must carry 104-point landmarks. The
            // 137-point set is optional and converted only when present. Each conversion receives
            // the bean's current array, and its result replaces that array.
            val land104 = faceInfoBean.landMark104
            faceInfoBean.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(
                land104!!, faceInfoBean.previewWidth, faceInfoBean.previewHeight, faceInfoBean.pointVertexCoord104
            )
            if (faceInfoBean.landMark137 != null) {
                val land137 = faceInfoBean.landMark137
                faceInfoBean.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(
                    land137!!, faceInfoBean.previewWidth, faceInfoBean.previewHeight, faceInfoBean.pointVertexCoord137
                )
                faceInfoBean.pointLandMark137 = FaceTriangulation.landMarkToPoint(
                    land137, faceInfoBean.previewWidth, faceInfoBean.previewHeight, faceInfoBean.pointLandMark137
                )
            }
            faceInfoBean.pointLandMark104 = FaceTriangulation.landMarkToPoint(
                land104, faceInfoBean.previewWidth, faceInfoBean.previewHeight, faceInfoBean.pointLandMark104
            )
            // Faces are matched by tracking id against the entries of the previous rebuild, and
            // the first match wins. A reused entry goes into the new map under its old key, and
            // the freshly built bean is discarded along with its point arrays. buildParams
            // recomputes the point arrays for every entry it finds.
            var isSameFaceID = false
            for ((key, value) in mFilterMap) {
                if (value.faceID == faceInfoBean.faceID) {
                    isSameFaceID = true
                    value.landMark104 = faceInfoBean.landMark104
                    value.landMark137 = faceInfoBean.landMark137
                    value.eulerAngles = faceInfoBean.eulerAngles
                    value.previewWidth = faceInfoBean.previewWidth
                    value.previewHeight = faceInfoBean.previewHeight
                    //检测完成后不再更新颜色
                    if (!value.isFaceDetectComplete) {
                        value.finderColor = faceInfoBean.finderColor
                    }
                    newFaceParameterMap[key] = value
                    break
                }
            }

            //新增人脸
            if (!isSameFaceID) {
                // The random UUID serves as both the temporary map key and the userId.
                // updateFilterConfig later replaces this userId with the cached one when a cache
                // entry exists.
                val faceKey = UUID.randomUUID().toString()
                faceInfoBean.userId = (faceKey)
                newFaceParameterMap[faceKey] = faceInfoBean
            }
        }
        //rebuild mFilterMap, all faces share the USER_ID key
        mFilterMap.clear()
        // Each put overwrites the previous one. With two or more faces, only the value that the
        // HashMap iterates last remains; with no faces, mFilterMap stays empty.
        for ((_, value) in newFaceParameterMap) {
            mFilterMap[USER_ID] = (value)
        }
        newFaceParameterMap.clear()
    }

    /**
     * 更新face bean mFilterConfig
     *
     * @param mmcvInfo 方法入参
     */
    fun updateFilterConfig(mmcvInfo: MMCVInfo) {
        val facesinfoList = mmcvInfo.videoInfo.facesinfo_
        for (t in facesinfoList) {
            updateFilterConfig(t, true)
        }
    }

    /**
     * Looks up the live entry by tracking id; a face with no entry yields an empty key and is
     * skipped. If a cached USER_ID entry exists, its settings, identity fields and analysis
     * results are copied onto the live entry, which is then marked detection-complete with a fresh
     * createTime. Otherwise the live entry object itself becomes the cache entry, and it is not
     * marked complete. In both cases the entry ends up under USER_ID in mFilterMap.
     */
    fun updateFilterConfig(singleFaceInfo: SingleFaceInfo, isFirst: Boolean) {
        val faceParaKey = getUserIdFromMap(singleFaceInfo.tracking_id_)
        if (!TextUtils.isEmpty(faceParaKey)) {
            val faceInfoBean = mFilterMap[faceParaKey]
            if (faceInfoBean != null) {
                //update mCacheFilterConfig
                if (mCacheFilterMap.containsKey(USER_ID)) {
                    val filterConfig = mCacheFilterMap[USER_ID]
                    // The cached userId replaces the UUID assigned in updateFaceParameter, so a
                    // reappearing face keeps the identity its settings were saved under.
                    faceInfoBean.userId = filterConfig!!.userId
                    faceInfoBean.style = filterConfig.style
                    faceInfoBean.styleId = filterConfig.styleId
                    faceInfoBean.styleVersion = filterConfig.styleVersion
                    faceInfoBean.setXCameraWarpLevelParams(filterConfig.xCameraWarpLevelParams)
                    faceInfoBean.makeUp = filterConfig.makeUp
                    Log.d("MMEdiaSDK",  "[FilterConfigHelper updateFilterConfig] ")
                    faceInfoBean.isParamsChanged = filterConfig.isParamsChanged
                    faceInfoBean.topLeft = filterConfig.topLeft
                    faceInfoBean.topRight = filterConfig.topRight
                    faceInfoBean.bottomLeft = filterConfig.bottomLeft
                    faceInfoBean.bottomRight = filterConfig.bottomRight
                    faceInfoBean.age = filterConfig.age
                    faceInfoBean.gender = filterConfig.gender
                    faceInfoBean.recognizeNum = filterConfig.recognizeNum
                    faceInfoBean.skinQuality = filterConfig.skinQuality
                    faceInfoBean.faceShape = filterConfig.faceShape
                    // firstDetect takes the caller's flag, which the per-frame path passes as
                    // true, while applicationFirstDetect is always cleared on restore.
                    faceInfoBean.firstDetect = isFirst
                    faceInfoBean.applicationFirstDetect = false
                    faceInfoBean.isFaceDetectComplete = true
                    faceInfoBean.createTime = System.currentTimeMillis()
                    faceInfoBean.data1k = filterConfig.data1k
                    faceInfoBean.data10k = filterConfig.data10k
                } else {
                    // The cache now refers to the same object as the live map. Setters that write
                    // both maps hit it twice, and a later restore copies its fields onto itself
                    // for as long as updateFaceParameter keeps reusing that object.
                    mCacheFilterMap[USER_ID] = faceInfoBean
                }

                //update mFilterConfig, keyed by USER_ID
                mFilterMap.remove(faceParaKey)
                mFilterMap[USER_ID] = faceInfoBean
            }
        }
    }

    /**
     * Returns the first live entry whose faceID equals trackId, or null when no entry matches.
     */
    fun getFaceParameterFromMap(trackId: Int): FaceParameter? {
        var map: FaceParameter? = null
        for ((_, value) in mFilterMap) {
            if (value.faceID == trackId) {
                map = value
                break
            }
        }
        return map
    }

    /**
     * Returns the map key of the first entry with this faceID, or the empty string when none
     * matches; updateFilterConfig treats the empty string as not found.
     */
    private fun getUserIdFromMap(faceID: Int): String {
        var faceKey = ""
        for ((key, value) in mFilterMap) {
            if (value.faceID == faceID) {
                faceKey = key
                break
            }
        }
        return faceKey
    }


    /**
     * 更新MAKEUP的属性
     *
     * @param layerList
     */
    fun changeBeautyMakeup(layerList: MutableList<MakeupLayer>, progress: Int) {
        // Applies the layers to the USER_ID entries, which are the only keys the rebuild and
        // restore paths use.
        changeBeautyMakeup(USER_ID, layerList, progress)
    }

    /**
     * An empty layer list is ignored. While mCacheFilterMap is empty, the layers and progress are
     * stored in mTempLayerList for setMMCVInfo to replay. Otherwise the cached entry gets the new
     * layer list, its first layer under the key in the layers map, and a strength of progress
     * divided by 100, so 80 gives 0.8. The live entry gets the same list and strength but no
     * layers-map entry.
     */
    fun changeBeautyMakeup(userId: String, layerList: MutableList<MakeupLayer>, progress: Int) {
        if (layerList.size == 0) return
        val key = userId

        if (mCacheFilterMap.isEmpty()) {
            mTempLayerList.clear()
            mTempLayerList.addAll(layerList)
            mTempLayerProgress = progress
            return
        }

        if (mCacheFilterMap.containsKey(key)) {
            mCacheFilterMap[key]!!.makeUp.layersList.clear()
            mCacheFilterMap[key]!!.makeUp.layersList.addAll(layerList)
            // layerList[0] always exists here, because an empty list returned at the top.
            mCacheFilterMap[key]!!.makeUp.layers[key] = layerList[0]
            mCacheFilterMap[key]!!.makeUp.setValue(progress / 100f)
        }

        if (mFilterMap.containsKey(key) && mFilterMap[key] != null) {
            mFilterMap[key]!!.makeUp.layersList.clear()
            mFilterMap[key]!!.makeUp.layersList.addAll(layerList)
            mFilterMap[key]!!.makeUp.setValue(progress / 100f)
        }
    }

    //切换妆容的时候需要清除之前妆容的配列表
    fun clearMakeupLayer() : Unit {
        // Clears the layer lists on both USER_ID entries and drops any pending layers, so a replay
        // in setMMCVInfo cannot bring back the previous makeup.
        val userId: String = USER_ID
        if (mFilterMap.containsKey(userId)) {
            mFilterMap[userId]!!.makeUp.layersList.clear()
        }
        if (mCacheFilterMap.containsKey(userId)) {
            mCacheFilterMap[userId]!!.makeUp.layersList.clear()
        }
        mTempLayerList.clear()
        mTempLayerProgress = 0
    }

    /**
     * buildParams writes into the shared params field, so its return value only signals an early
     * stop; a null result leaves params holding the previous frame's values. videoInfo must be
     * non-null, because buildParams reads it without a check.
     */
    fun config(mmcvInfo: MMCVInfo) {
        if (buildParams(mmcvInfo) == null) {
            return
        }
    }

    /**
     * Returns null for a null or empty face list. Otherwise it sets the frame-wide fields,
     * allocates three arrays sized to the face count, and fills slot i of each from face i in
     * detection order: transformed 104-point landmarks, Euler angles and a warp-level object.
     * Point arrays are refreshed on the matching live entry, or on a throwaway FaceParameter when
     * no live entry has that tracking id.
     */
    private fun buildParams(mmcvInfo: MMCVInfo): BeautyWarpParams? {
        if (mmcvInfo.videoInfo.facesinfo_ == null) {
            return null
        }
        val facesinfoList = mmcvInfo.videoInfo.facesinfo_
        val faceNum = facesinfoList.size
        if (faceNum == 0) {
            return null
        }
        params.image_width_ = mmcvInfo.width
        params.image_height_ = mmcvInfo.height
        params.is_stable_ = false
        params.multifaces_switch_ = true
        params.fliped_show_ = mmcvInfo.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = mmcvInfo.restoreDegree
        params.rotate_degree_ = mmcvInfo.cameraDegree
        params.face_warp_gradual_switch_ = true
        // The arrays are new on every frame, so their length always equals the current face count;
        // two faces give three arrays of length 2.
        params.warp_level_group_ = arrayOfNulls(
            facesinfoList.size
        )
        params.landmarks104_ = arrayOfNulls(facesinfoList.size)
        params.euler_angle_ = arrayOfNulls(facesinfoList.size)
        var imageWidth = mmcvInfo.width
        var imageHeight = mmcvInfo.height
        // Applies the same sideways test as updateFaceParameter: 90 or 270 swaps width and height
        // for the point conversions, while image_width_ and image_height_ above keep the unswapped
        // size.
        if (mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0) {
            imageWidth = mmcvInfo.height
            imageHeight = mmcvInfo.width
        }
        var index = 0
        for (t in facesinfoList) {
            val faceInfoBean = findFaceParameter(t.tracking_id_)
            faceInfoBean.landMark104 = t.landmarks_104_
            faceInfoBean.landMark137 = t.landmarks_137_
            faceInfoBean.eulerAngles = t.euler_angles_
            faceInfoBean.faceBoundArray = t.face_rect_
            val land104 = faceInfoBean.landMark104
            faceInfoBean.pointVertexCoord104 = FaceTriangulation.landMarkToVertexPoint(
                land104!!, imageWidth, imageHeight, faceInfoBean.pointVertexCoord104
            )
            if (faceInfoBean.landMark137 != null) {
                val land137 = faceInfoBean.landMark137
                faceInfoBean.pointVertexCoord137 = FaceTriangulation.landMarkToVertexPoint(
                    land137!!, imageWidth, imageHeight, faceInfoBean.pointVertexCoord137
                )
                faceInfoBean.pointLandMark137 = FaceTriangulation.landMarkToPoint(
                    land137,
                    imageWidth,
                    imageHeight,
                    faceInfoBean.pointLandMark137
                )
            }
            faceInfoBean.pointLandMark104 = FaceTriangulation.landMarkToPoint(
                land104,
                imageWidth,
                imageHeight,
                faceInfoBean.pointLandMark104
            )
            // Takes the detector's raw 104 landmarks directly and passes the bean's previous
            // faceWarpLandMark104 as the second argument; the result is what params carries for
            // this face.
            faceInfoBean.faceWarpLandMark104 = FaceTriangulation.transformLandMark104Points(
                t.landmarks_104_,
                faceInfoBean.faceWarpLandMark104
            )
            params.landmarks104_[index] = faceInfoBean.faceWarpLandMark104
            params.euler_angle_[index] = t.euler_angles_
            // If any face is flagged as an error face, the warp level is taken by position in
            // mFilterMap's values, not by tracking id. Face index n in facesinfoList is paired
            // with the n-th stored parameter, or with its own when there is no n-th one.
            if (hasErrorFace()) {
                params.warp_level_group_[index] = (getFaceParameters().elementAtOrNull(index) ?: faceInfoBean).xCameraWarpLevelParams
            } else {
                // Without error faces, each slot gets what clone_2 returns from the face's own
                // level params, cast with as, which throws if the type differs, and eye_size_ is
                // zeroed on that returned object. The error-face branch above instead places the
                // stored object itself in the slot, with eye_size_ as set.
                params.warp_level_group_[index] =
                    faceInfoBean.xCameraWarpLevelParams.clone_2() as XCameraWarpLevelParams
                params.warp_level_group_[index]?.eye_size_ = 0.0f
            }
            index++
        }
        return params
    }

    /**
     * Scans every live entry without stopping early and returns true if any entry has isErrorFace
     * set; an empty map gives false.
     */
    fun hasErrorFace(): Boolean {
        var hasErrorFace = false
        for (faceParameter in getFaceParameters()) {
            if (faceParameter.isErrorFace) {
                hasErrorFace = true
            }
        }
        return hasErrorFace
    }

    /**
     * find the face parameter in mFilterMap by track id, or a new one if none matches
     */
    private fun findFaceParameter(faceID: Int): FaceParameter {
        var faceInfoBean: FaceParameter? = null
        val boeFaceInfoBeanSet = mFilterMap.values
        for (faceParameter in boeFaceInfoBeanSet) {
            if (faceParameter.faceID == faceID) {
                faceInfoBean = faceParameter
            }
        }
        if (faceInfoBean == null) {
            faceInfoBean = FaceParameter()
        }
        return faceInfoBean
    }

    /**
     * Public entry point for a beauty slider. It applies the change to the USER_ID entries, and
     * the private overload divides progress by 100.
     */
    fun changeBeautyFaceValue(id: String, progress: Int) {
        changeBeautyFaceValue(id, USER_ID, progress)
    }

    /**
     * Picks the setter by beautyType using string equality; an unknown type changes nothing.
     * JAW_SHAPE, CHIN_LENGTH, FOREHEAD, EYE_TILT, EYE_DISTANCE and the nose, lip-thickness and
     * mouth types receive value / 100 * 2, and the rest receive value / 100. Example: value 50
     * gives 0.5 for SKIN and 1.0 for JAW_SHAPE; value 33 gives 0.33 for TEETH_WHITEN.
     */
    private fun changeBeautyFaceValue(beautyType: String, userID: String, value: Int) {
        if (beautyType == BeautyFaceID.SKIN) {
            changeSkin(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.SKIN_COLOR) {
            changeSkinWhitening(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.NASOLABIAL_FOLDS) {
            changeNasolabialFolds(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.THIN_FACE) {
            changeThinFace(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.JAW_SHAPE) {
            changeJawShape(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.CHIN_LENGTH) {
            changeChinLength(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.FOREHEAD) {
            changeForehead(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.SHORTEN_FACE) {
            changeShortenFace(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.FACE_WIDTH) {
            changeFaceWidth(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.EYE_SPARKLE) {
            changeEyeSparkle(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.BIG_EYE) {
            changeBigEyes(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.EYE_HEIGHT) {
            changeEyeHeight(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.EYE_TILT) {
            changeEyeTilt(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.EYE_DISTANCE) {
            changeEyeDistance(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.SKIN_SMOOTHING_EYES) {
            changeEyeBag(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS) {
            changeEyeLids(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.NOSE_LIFT) {
            changeNoseLift(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.NOSE_SIZE) {
            changeNoseSize(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.NOSE_WIDTH) {
            changeNoseWidth(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.NOSE_RIDGE_WIDTH) {
            changeNoseBridgeWidth(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.NOSE_TIP_SIZE) {
            changeNoseTipSize(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.LIP_THICKNESS) {
            changeLipThickness(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.MOUTH_SIZE) {
            changeLipSize(userID, value / 100f * 2)
        } else if (beautyType == BeautyFaceID.TEETH_WHITEN) {
            changeTeethWhiten(userID, value / 100f)
        } else if (beautyType == BeautyFaceID.FACE_ILLUMINATION) {
            changeFaceIllumination(userID, value / 100f)
        }
    }

    /**
     * Each change setter multiplies the normalised value by its BeautyRatio constant and writes
     * the result to the USER_ID entry in both maps when present, so the live frame and the cached
     * settings stay in step. Example: value 0.5 stores half the ratio.
     */
    private fun changeSkin(userID: String, value: Float) {
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.skin_smooth = BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.skin_smooth = BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO * value
        }
    }

    /**
     * Each getter reverses its setter by dividing by the same ratio, so a stored ratio * 0.5 reads
     * back as 0.5, and a missing entry gives 0. This getter reads mFilterMap, while every other
     * getter reads mCacheFilterMap.
     */
    private fun getSkin(userID: String): Float {
        return if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.skin_smooth / BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        } else 0.0f
    }

    private fun changeSkinWhitening(userID: String, value: Float) {
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.skin_whitening = BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.skin_whitening = BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO * value
        }
    }

    private fun getSkinColor(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.skin_whitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        } else 0.0f
    }

    private fun changeNasolabialFolds(userID: String, value: Float) {
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.nasolabialFoldsAmount = BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nasolabialFoldsAmount = BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO * value
        }
    }

    private fun getNasolabialFolds(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nasolabialFoldsAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        } else 0.0f
    }

    private fun changeToCustom(userID: String) {}
    private fun changeThinFace(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.mm_thin_face_ = BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.mm_thin_face_ = BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * value
        }
    }

    private fun getThinFace(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.mm_thin_face_ / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        } else 0.0f
    }

    private fun changeFaceWidth(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.face_width_ = BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.face_width_ = BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO * value
        }
    }

    private fun getFaceWidth(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.face_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        } else 0.0f
    }

    /**
     * JAW_SHAPE is stored in chin_width_ and arrives doubled from changeBeautyFaceValue, so slider
     * 50 stores the FACE_CUT ratio times 1.0.
     */
    private fun changeJawShape(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.chin_width_ = BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.chin_width_ =
                BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO * value
        }
    }

    private fun getJawShape(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.chin_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        } else 0.0f
    }

    private fun changeChinLength(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.chin_length_ = BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.chin_length_ = BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * value
        }
    }

    private fun getChinLength(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.chin_length_ / BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
        } else 0.0f
    }

    private fun changeForehead(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.forehead_ud_ =
                BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.forehead_ud_ =
                BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO * value
        }
    }

    private fun getForehead(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.forehead_ud_ / BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        } else 0.0f
    }

    private fun changeShortenFace(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.short_face_ = BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.short_face_ =
                BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO * value
        }
    }

    private fun getShortenFace(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.short_face_ / BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        } else 0.0f
    }

    /**
     * buildParams zeroes eye_size_ in the cloned warp levels unless some live entry is an error
     * face, so this value reaches params only in the error-face branch.
     */
    private fun changeBigEyes(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.eye_size_ = BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_size_ = BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO * value
        }
    }

    private fun getBigEyes(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_size_ / BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        } else 0.0f
    }

    private fun changeEyeHeight(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.eyeHeight = BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eyeHeight = BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO * value
        }
    }

    private fun getEyeHeight(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eyeHeight / BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        } else 0.0f
    }

    private fun changeEyeTilt(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.eye_tilt_ratio_ =
                BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_tilt_ratio_ =
                BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO * value
        }
    }

    private fun getEyeTilt(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_tilt_ratio_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        } else 0.0f
    }

    private fun changeEyeDistance(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.eye_distance_ =
                BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_distance_ =
                BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO * value
        }
    }

    private fun getEyeDistance(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_distance_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        } else 0.0f
    }

    private fun changeEyeBag(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.eyesAreaAmount = BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eyesAreaAmount = BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO * value
        }
    }

    private fun getEyeBag(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eyesAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        } else 0.0f
    }

    private fun changeEyeLids(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.eye_lids = BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_lids = BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS * value
        }
    }

    private fun getEyeLids(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.eye_lids / BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        } else 0.0f
    }

    private fun changeNoseLift(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.nose_lift_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_lift_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO * value
        }
    }

    private fun getNoseLift(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_lift_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        } else 0.0f
    }

    private fun changeNoseSize(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.nose_size_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_size_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO * value
        }
    }

    private fun getNoseSize(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        } else 0.0f
    }

    private fun changeNoseWidth(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.nose_width_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_width_ =
                BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO * value
        }
    }

    private fun getNoseWidth(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        } else 0.0f
    }

    private fun changeNoseBridgeWidth(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.nose_ridge_width_ =
                BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_ridge_width_ =
                BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO * value
        }
    }

    private fun getNoseRidgeWidth(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_ridge_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        } else 0.0f
    }

    private fun changeNoseTipSize(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.nose_tip_size_ =
                BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_tip_size_ =
                BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO * value
        }
    }

    private fun getNoseTipSize(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.nose_tip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        } else 0.0f
    }

    private fun changeLipThickness(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.lip_thickness_ =
                BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.lip_thickness_ =
                BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO * value
        }
    }

    private fun getLipThickness(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.lip_thickness_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        } else 0.0f
    }

    private fun changeLipSize(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.lip_size_ = BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO * value
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.lip_size_ = BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO * value
        }
    }

    private fun getLipSize(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.lip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        } else 0.0f
    }

    /**
     * Teeth whitening and eye sparkle are written through setter methods on the level params
     * rather than by direct field assignment, into the same two entries as the other settings.
     */
    private fun changeTeethWhiten(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.setTeeth_whiten(BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.setTeeth_whiten(
                BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO * value
            )
        }
    }

    private fun changeEyeSparkle(userID: String, value: Float) {
        changeToCustom(userID)
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.setEyeSparkle(BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO * value)
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.setEyeSparkle(
                BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO * value
            )
        }
    }

    /**
     * Multiplies the value by the ratio in the reverse operand order from the other setters, which
     * gives the same product, and writes it to both maps' USER_ID entries.
     */
    private fun changeFaceIllumination(userID: String, value: Float) {
        if (mFilterMap.containsKey(userID)) {
            mFilterMap[userID]!!.xCameraWarpLevelParams.faceIllumination =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
        if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.faceIllumination =
                value * BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
    }

    private fun getFaceIllumination(userID: String): Float {
        return if (mCacheFilterMap.containsKey(userID)) {
            mCacheFilterMap[userID]!!.xCameraWarpLevelParams.faceIllumination /
                BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        } else 0.0f
    }

    /**
     * Holds the single instance built with the private constructor; the companion's instance
     * property takes this reference once and keeps it.
     */
    private object SingletonHolder {
        val sInstance = FilterConfigHelper()
    }

    companion object {

        /**
         * The only key used for both maps by the rebuild, restore and slider paths. The private
         * setter keeps any write to it inside the class.
         */
        var USER_ID = "USER_ID"
            private set

        @JvmStatic
        val instance: FilterConfigHelper = SingletonHolder.sInstance
    }
}
