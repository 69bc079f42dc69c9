/*
 * Builds clip-space vertex arrays and texture coordinate arrays for face-mesh rendering from
 * tracked landmarks. Triangle index tables and reference landmark sets are read from app assets
 * into object-level caches on first request, keyed by the FACE_104, FACE_137 and
 * FACE_137_FOR_TEETH codes, and later calls reuse them. Mesh builders walk a table's flat index
 * list three entries per triangle. They look up each vertex in the caller's landmarks and in the
 * reference set, then write clip-space (2v − 1), texture and reference coordinates into parallel
 * rows. Other helpers compute face width, centre and bounding quads and convert between layouts;
 * depending on the method, callers pass interleaved x,y arrays or planar arrays whose y values
 * follow all x values.
 */
package com.talvetra.doki.media

import android.graphics.PointF
import android.graphics.RectF

import com.core.glcore.util.FileUtil
import com.core.glcore.util.JsonUtil
import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.FaceTriangulationEntity
import com.talvetra.doki.media.entity.LandMarksEntity

import java.io.InputStreamReader
import java.io.Reader
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * face 的三角剖分代理类
 *
 * 请注意！这里 x，y 从左上角开始，右下角为 x=width，y=height;
 */
object FaceTriangulation {

    /**
     * Asset path of the 104-point triangle table; load104Entity reads it once.
     */
    val faceTriangulationPath = "triangulation/face_104.json"
    /**
     * Cached 104 table, null until load104Entity runs; transformLandMark104Points reads this field
     * directly and returns its input unchanged while it is null.
     */
    private var faceTriangulation104Entity: FaceTriangulationEntity? = null

    val faceTriangulation137Path = "triangulation/face_137.json"

    /**
     * Reference landmark sets, each filled lazily by its assertSourceLandMark method and then
     * reused; as public vars they can also be replaced from outside.
     */
    var sourceLandMark104: LandMarksEntity? = null
    var sourceLandMark137: LandMarksEntity? = null
    var sourceLandMark137teeth: LandMarksEntity? = null

    /**
     * Parses the table only on the first call, and use closes the reader even if parsing throws.
     * There is no locking, so two threads arriving together may both parse the file.
     */
    private fun load104Entity() {
        if (faceTriangulation104Entity == null) {
            val `is` = DokiContextHolder.getAppContext().assets.open(faceTriangulationPath)
            val readers: Reader = InputStreamReader(`is`)
            faceTriangulation104Entity = readers.use { JsonUtil.getInstance().fromJson(it, FaceTriangulationEntity::class.java) }
        }
    }

    private fun load137Entity() {
        if (faceTriangulation137Entity == null) {
            val `is` = DokiContextHolder.getAppContext().assets.open(faceTriangulation137Path)
            val readers: Reader = InputStreamReader(`is`)
            faceTriangulation137Entity = readers.use { JsonUtil.getInstance().fromJson(it, FaceTriangulationEntity::class.java) }
        }
    }

    /**
     * If the asset text is null or empty the field stays null, so every later call reads the asset
     * again and getSourceLandmark returns null; the two loaders below behave the same way.
     */
    private fun assertSourceLandMark104() {
        if (sourceLandMark104 == null) {
            val json = FileUtil.readStrFromAssert(DokiContextHolder.getAppContext(), "triangulation/face_resource_indices_104.json")
            if (!json.isNullOrEmpty()) {
                val mResourceIndicesJsonOb = JsonUtil.getInstance().fromJson(json, LandMarksEntity::class.java)
                sourceLandMark104 = mResourceIndicesJsonOb
            }
        }
    }

    private fun assertSourceLandMark137() {
        if (sourceLandMark137 == null) {
            val json = FileUtil.readStrFromAssert(DokiContextHolder.getAppContext(), "triangulation/face_resource_indices_137.json")
            if (!json.isNullOrEmpty()) {
                val mResourceIndicesJsonOb = JsonUtil.getInstance().fromJson(json, LandMarksEntity::class.java)
                sourceLandMark137 = mResourceIndicesJsonOb
            }
        }
    }

    private fun assertSourceLandMark137teeth() {
        if (sourceLandMark137teeth == null) {
            // This set is paired with the 137 triangle table by getFaceTriangulationEntity, so its
            // landmark list must cover every vertex number that table uses.
            val json = FileUtil.readStrFromAssert(DokiContextHolder.getAppContext(), "triangulation/lip_face_landmarks_teeth.json")
            if (!json.isNullOrEmpty()) {
                val mResourceIndicesJsonOb = JsonUtil.getInstance().fromJson(json, LandMarksEntity::class.java)
                sourceLandMark137teeth = mResourceIndicesJsonOb
            }
        }
    }


    private var faceTriangulation137Entity: FaceTriangulationEntity? = null

    /**
     * Type codes are var fields, and the when branches below compare against whatever values they
     * hold at call time.
     */
    @JvmField
    var FACE_104 = 0x0001;

    @JvmField
    var FACE_137 = 0x0002;

    @JvmField
    var FACE_137_FOR_TEETH = 0x0003;
    /**
     * FACE_137_FOR_TEETH and any unknown code share the 137 table; only the reference landmarks
     * chosen by getSourceLandmark differ.
     */
    @JvmStatic
    fun getFaceTriangulationEntity(type: Int): FaceTriangulationEntity? {
        return when (type) {
            FACE_104 -> {
                load104Entity();
                faceTriangulation104Entity
            }

            FACE_137,
            FACE_137_FOR_TEETH -> {
                load137Entity()
                faceTriangulation137Entity
            }
            else -> {
                load137Entity()
                faceTriangulation137Entity
            }
        }
    }

    /**
     * Unknown codes fall back to the 104 reference set, while getFaceTriangulationEntity falls
     * back to the 137 table, so an unknown code pairs the 137 indices with 104 landmarks.
     */
    fun getSourceLandmark(type: Int): LandMarksEntity? {
        return when (type) {
            FACE_104 -> {
                assertSourceLandMark104();
                sourceLandMark104
            }

            FACE_137 -> {
                assertSourceLandMark137();
                sourceLandMark137
            }

            FACE_137_FOR_TEETH -> {
                assertSourceLandMark137teeth()
                sourceLandMark137teeth
            }
            else -> {
                assertSourceLandMark104();
                sourceLandMark104
            }
        }
    }

    /**
     * 获取面部的三角剖分的顶点集合
     */
    fun getTriangulation(target: ShortArray, filterNot: Boolean, type: Int = FACE_137): ShortArray {
        val entity = getFaceTriangulationEntity(type)
        // The size assumes target holds distinct triangle numbers that exist in the table.
        // Example: 4 triangles (12 entries) and target [1, 3] give size 6 holding entries 3–5 and
        // 9–11; with filterNot also 6, holding entries 0–2 and 6–8.
        val size = if (filterNot) entity!!.indexes!!.size - target.size * 3 else target.size * 3
        val triangulation = ShortArray(size)
        var index = 0
        var count = 0
        // index counts every entry, so index / 3 is the triangle number that entry n belongs to;
        // target.contains is a linear scan per entry.
        entity!!.indexes!!.forEach { n ->
            val ctstIndex = index / 3
            index++
            val hit = if (filterNot) {
                !target.contains(ctstIndex.toShort())
            } else {
                target.contains(ctstIndex.toShort())
            }
            if (hit) {
                triangulation[count] = n
                count++
            }
        }
        return triangulation
    }

    /**
     * @param targetArray 需要加变形的三角形索引
     */
    fun getFaceLocalTriangulationFilter(pointlandmarks: FloatArray, targetArray: ShortArray, filterNot: Boolean, type: Int = FACE_104, result: Array<FloatArray>?): Array<FloatArray> {
        // Row 0 receives clip-space positions with y negated, row 1 texture coordinates (x, 1 −
        // y), row 2 the raw reference landmark values, interleaved per kept vertex. pointlandmarks
        // is interleaved normalized x,y, and a supplied result needs three rows of at least countV
        // * 2 floats.
        val entity = getFaceTriangulationEntity(type)
        val originLandmark = getSourceLandmark(type)
        // Without a reference set nothing is written and an empty array is returned.
        if (originLandmark != null) {
            var index = 0
            var count = 0

            var countV = targetArray.size * 3
            if (filterNot) {
                countV = entity!!.indexes!!.size - targetArray.size * 3
            }

            // A reused result is written in place; floats past countV * 2 keep their previous
            // values.
            val twoDimArray = result ?: Array(3) { FloatArray(countV * 2) }
            // 需要变形的原始顶点
            val currIndexArray = twoDimArray[0]
            // 重新构成的局部小面片
            val newArray = twoDimArray[1]

            // 原始面片
            val originVertexArray = twoDimArray[2]

            entity!!.indexes!!.forEach { it ->
                val ctstIndex = index / 3 // 每三个点是一个三角形，通过index来决定三角形的索引
                index++
                if (filterNot) {
                    if (!targetArray.contains(ctstIndex.toShort())) {
                        val num = it
                        val currPointX = pointlandmarks[num * 2 + 0]
                        val currPointY = pointlandmarks[num * 2 + 1]

                        // Example: landmark (0.25, 0.75) becomes vertex (−0.5, −0.5) and texture
                        // coordinate (0.25, 0.25).
                        val offset = count * 2
                        currIndexArray[offset] = 2 * currPointX - 1//顶点坐标x
                        currIndexArray[offset + 1] = -(2 * currPointY - 1)//顶点坐标y

                        newArray[offset] = currPointX//纹理坐标x
                        newArray[offset + 1] = 1 - currPointY//纹理坐标y

                        val num2 = it
                        val originPointX = originLandmark.landmarks!![num2 * 2 + 0]
                        val originPointY = originLandmark.landmarks!![num2 * 2 + 1]

                        originVertexArray[offset] = originPointX//原始坐标
                        originVertexArray[offset + 1] = originPointY//原始坐标
                        count++
                    }


                } else {
                    // Same three writes as the branch above, but for triangles listed in
                    // targetArray.
                    if (targetArray.contains(ctstIndex.toShort())) {
                        val num = it
                        val currPointX = pointlandmarks[num * 2 + 0]
                        val currPointY = pointlandmarks[num * 2 + 1]

                        val offset = count * 2
                        currIndexArray[offset] = 2 * currPointX - 1
                        currIndexArray[offset + 1] = -(2 * currPointY - 1)

                        newArray[offset] = currPointX//纹理坐标x
                        newArray[offset + 1] = 1 - currPointY//纹理坐标y

                        val num2 = it
                        val originPointX = originLandmark.landmarks!![num2 * 2 + 0]
                        val originPointY = originLandmark.landmarks!![num2 * 2 + 1]

                        originVertexArray[offset] = originPointX//原始坐标
                        originVertexArray[offset + 1] = originPointY//原始坐标
                        count++
                    }
                }
            }

            return twoDimArray
        }
        return arrayOf()
    }

    /**
     * @param localArray 参与计算包围盒的点索引
     */
    @JvmStatic
    fun getFaceLocalBoundingBox(pointlandmarks104: FloatArray, localArray: ShortArray, result: Array<RectF>?): Array<RectF> {
        // Keeps both floats of each interleaved point whose number (index / 2) is in localArray,
        // so indexList stays in x,y pairs.
        var index = 0
        val indexList = pointlandmarks104!!.filter { n ->
            val ctstIndex = index / 2 // 每两个点
            index++
            localArray.contains(ctstIndex.toShort())
        }.toFloatArray()

        val twoDimArray = result ?: Array(2) { RectF() }

        // Running extremes of the selected points; with no point selected they keep these start
        // values.
        var leftX: Float = Float.MAX_VALUE
        var leftY: Float = Float.MAX_VALUE
        var rightX: Float = Float.MIN_VALUE
        var rightY: Float = Float.MIN_VALUE

        for (n in 0 until indexList.size / 2) {
            leftX = min(indexList[n * 2], leftX)
            rightX = max(indexList[n * 2], rightX)

            leftY = min(indexList[n * 2 + 1], leftY)
            rightY = max(indexList[n * 2 + 1], rightY)
        }
        // RectF takes left, top, right, bottom; parseVertexY maps y to 2y − 1 without negating it,
        // unlike the vertex rows of getFaceLocalTriangulationFilter. Example: leftX 0.2 becomes
        // −0.6.
        twoDimArray[0].set(
                parseVertexX(leftX),
                parseVertexY(leftY),
                parseVertexX(rightX),
                parseVertexY(rightY)
        )

        // The second pass finds the same extremes, and rect 1 stores them as plain normalized
        // texture values.
        leftX = Float.MAX_VALUE
        leftY = Float.MAX_VALUE
        rightX = Float.MIN_VALUE
        rightY = Float.MIN_VALUE

        for (n in 0 until indexList.size / 2) {
            leftX = min(indexList[n * 2], leftX)
            rightX = max(indexList[n * 2], rightX)

            leftY = min(indexList[n * 2 + 1], leftY)
            rightY = max(indexList[n * 2 + 1], rightY)
        }

        twoDimArray[1].set(
                parseTextureX(leftX),
                parseTextureY(leftY),
                parseTextureX(rightX),
                parseTextureY(rightY)
        )
        return twoDimArray
    }

    private fun parseVertexX(x: Float): Float {
        return 2 * x - 1
    }

    private fun parseVertexY(y: Float): Float {
        return 2 * y - 1
    }


    private fun parseTextureX(x: Float): Float {
        return x
    }

    private fun parseTextureY(y: Float): Float {
        return y
    }

    @JvmStatic
    fun getFaceTriangulation(pointlandmarks104: FloatArray, type: Int, result: Array<FloatArray>?): Array<FloatArray> {

        val entity = getFaceTriangulationEntity(type)
        val originLandmark = getSourceLandmark(type)
        // Needs both the table and the reference set; otherwise an empty array is returned.
        if (entity != null && originLandmark != null) {
            var count = 0
            // Each row holds two floats per table entry, so a vertex shared by several triangles
            // is written once per use. Row 1 gets the raw landmark, row 0 its 2v − 1 form with y
            // not negated, row 2 the reference landmark.
            val twoDimArray = result ?: Array(3) { FloatArray(entity.indexes!!.size * 2) }
            // 需要变形的原始顶点
            val indices = twoDimArray[0]
            // 需要变形的目标顶点
            val vertex = twoDimArray[1]

            //uv坐标
            val textureVertex = twoDimArray[2]

            // count advances in step with the iteration, so entity.indexes[count] is the same
            // value as n.
            entity.indexes!!.forEach { n ->
                val currPointX = pointlandmarks104!![entity.indexes!![count] * 2]
                val currPointY = pointlandmarks104!![entity.indexes!![count] * 2 + 1]

                val offset = count * 2
                vertex[offset] = currPointX
                vertex[offset + 1] = currPointY

                indices[offset] = 2 * currPointX - 1
                indices[offset + 1] = 2 * currPointY - 1

                val num2 = entity.indexes!![count]

                //纹理坐标
                textureVertex[offset] = originLandmark.landmarks!![num2 * 2 + 0]
                textureVertex[offset + 1] = originLandmark.landmarks!![num2 * 2 + 1]
                count++
            }
            return twoDimArray
        }
        return arrayOf()
    }

    /**
     * 计算左右两个面部点之间的距离并乘以比例
     */
    fun getFaceTriangulationWidth(landmarks104: FloatArray, faceTriangulationEntity: FaceTriangulationEntity?, ratio: Float): Float {
        // Landmarks are planar here: x of point i sits at index i and its y at i + landmarks.
        // Example: left (0.2, 0.5) and right (0.8, 0.5) are 0.6 apart, and ratio 1.5 returns 0.9.
        if (landmarks104.isEmpty() || faceTriangulationEntity == null) throw IllegalArgumentException("104点为空")

        var left = landmarks104[faceTriangulationEntity.left]
        var leftY = landmarks104[faceTriangulationEntity.left + faceTriangulationEntity.landmarks]
        var right = landmarks104[faceTriangulationEntity.right]
        var rightY = landmarks104[faceTriangulationEntity.right + faceTriangulationEntity.landmarks]
        var width = sqrt((left - right).toDouble().pow(2.0) + (leftY - rightY).toDouble().pow(2.0))
        return (width * ratio).toFloat()
    }

    /**
     * Midpoint of the table's left and right points in the same planar layout; left (0.2, 0.4) and
     * right (0.8, 0.6) give (0.5, 0.5). Throws IllegalArgumentException for null or empty
     * landmarks or a missing table.
     */
    fun getFaceCenterPoint(landmarks104: FloatArray?, type: Int = FACE_104): PointF {

        val entity = getFaceTriangulationEntity(type)
        if (landmarks104 == null || landmarks104.isEmpty() || entity == null) throw IllegalArgumentException("104点为空")
        var p = PointF()
        //左右脸中心位置
        var landmarks = entity.landmarks
        p.x = (landmarks104!![entity.left] + landmarks104!![entity.right]) / 2.0f
        p.y = (landmarks104!![entity.left + landmarks] + landmarks104!![entity.right + landmarks]) / 2.0f
        return p
    }

    /**
     * Each inner array holds planar pixel coordinates. The first array's half length is the y
     * offset for all arrays, so they must share its length. Returns [clip quad, texture quad] with
     * corners (minX,minY), (minX,maxY), (maxX,minY), (maxX,maxY). Example: a 100×200 image with x
     * 10–60 and y 50–150 normalizes to x 0.1–0.6 and y 0.25–0.75, so the first texture corner is
     * (0.1, 0.75) and the first clip corner is (−0.8, 0.5).
     */
    fun getFaceTriangulationBoundingBox(landmarks104: Array<FloatArray>, width: Int, height: Int): Array<FloatArray> {

        val array = Array(2) { FloatArray(8) }
        val imageWidth = width.toFloat()
        val imageHeight = height.toFloat()
        val arrayLand = FloatArray(8) { 0.0f }
        val arrayCoord = FloatArray(8) { 0.0f }

        if (landmarks104.isEmpty()) throw IllegalArgumentException("104点为空")
        // 每组点前一半为 x，后一半为 y，y 的偏移取第一组的一半长度
        var halfLength = landmarks104[0].size / 2;

        // Start values lie outside the pixel range, so the first point replaces them.
        var leftX = imageWidth
        var leftY = imageHeight
        var rightX = -1f
        var rightY = -1f

        for (index in landmarks104.indices) {
            val item = landmarks104[index]
            var length = item.size / 2;
            for (idx in 0 until length) {
                leftX = min(item[idx], leftX)
                leftY = min(item[idx + halfLength], leftY)
                rightX = max(item[idx], rightX)
                rightY = max(item[idx + halfLength], rightY)
            }
        }

        leftX /= imageWidth
        leftY /= imageHeight
        rightY /= imageHeight
        rightX /= imageWidth

        arrayLand[0] = (leftX)
        arrayLand[1] = (1 - leftY)
        arrayLand[2] = (leftX)
        arrayLand[3] = (1 - rightY)
        arrayLand[4] = (rightX)
        arrayLand[5] = (1 - leftY)
        arrayLand[6] = (rightX)
        arrayLand[7] = (1 - rightY)

        arrayCoord[0] = (2 * leftX - 1)
        arrayCoord[1] = -(2 * leftY - 1)
        arrayCoord[2] = (2 * leftX - 1)
        arrayCoord[3] = -(2 * rightY - 1)
        arrayCoord[4] = (2 * rightX - 1)
        arrayCoord[5] = -(2 * leftY - 1)
        arrayCoord[6] = (2 * rightX - 1)
        arrayCoord[7] = -(2 * rightY - 1)

        array[0] = arrayCoord
        array[1] = arrayLand
        return array
    }

    /**
     * Produces the same quads for interleaved normalized points. The local names are swapped
     * relative to the other overload, but the returned order matches it: clip space first, texture
     * second. Extremes start at 1 and −1, so the minima never exceed 1 and the maxima never fall
     * below −1.
     */
    fun getFaceTriangulationBoundingBox(pointlandmarks104s: Array<FloatArray>): Array<FloatArray> {
        val array = Array(2) { FloatArray(8) }
        val arrayLand = FloatArray(8) { 0.0f }
        val arrayCoord = FloatArray(8) { 0.0f }
        var halfLength = pointlandmarks104s.size / 2;
        if (pointlandmarks104s.isEmpty()) throw IllegalArgumentException("104点为空")

        var leftX = 1f
        var leftY = 1f
        var rightX = -1f
        var rightY = -1f
        for (index in pointlandmarks104s.indices) {
            val item = pointlandmarks104s[index]
            var length = item.size / 2;
            for (idx in 0 until length) {
                val jj = idx * 2
                leftX = min(item[jj], leftX)
                leftY = min(item[jj + 1], leftY)
                rightX = max(item[jj], rightX)
                rightY = max(item[jj + 1], rightY)
            }
        }

        arrayCoord[0] = (leftX)
        arrayCoord[1] = (1 - leftY)
        arrayCoord[2] = (leftX)
        arrayCoord[3] = (1 - rightY)
        arrayCoord[4] = (rightX)
        arrayCoord[5] = (1 - leftY)
        arrayCoord[6] = (rightX)
        arrayCoord[7] = (1 - rightY)

        arrayLand[0] = (2 * leftX - 1)
        arrayLand[1] = -(2 * leftY - 1)
        arrayLand[2] = (2 * leftX - 1)
        arrayLand[3] = -(2 * rightY - 1)
        arrayLand[4] = (2 * rightX - 1)
        arrayLand[5] = -(2 * leftY - 1)
        arrayLand[6] = (2 * rightX - 1)
        arrayLand[7] = -(2 * rightY - 1)

        array[0] = arrayLand
        array[1] = arrayCoord
        return array
    }


    /**
     * Converts planar pixel landmarks into interleaved clip-space points with y negated. Example:
     * width 100 maps x 25 to −0.5, and height 200 maps y 150 to −0.5. A supplied result needs
     * landmarks.size floats.
     */
    fun landMarkToVertexPoint(landmarks: FloatArray, width: Int, height: Int, result: FloatArray?): FloatArray {
        val array = result ?: FloatArray(landmarks.size)
        val length = landmarks.size / 2
        for (i in 0 until length) {
            array[2 * i] = 2 * (landmarks[i].toFloat() / width) - 1
            array[2 * i + 1] = -(2 * (landmarks[i + length].toFloat() / height) - 1)
        }
        return array
    }
    /**
     * Same walk as landMarkToVertexPoint, but it writes interleaved texture coordinates (x /
     * width, 1 − y / height).
     */
    @JvmStatic
    fun landMarkToPoint(landmarks: FloatArray, width: Int, height: Int, result: FloatArray?): FloatArray {
        val array = result ?: FloatArray(landmarks.size)
        val length = landmarks.size / 2
        for (i in 0 until length) {
            array[2 * i] = landmarks[i].toFloat() / width
            array[2 * i + 1] = 1F - landmarks[i + length].toFloat() / height
        }
        return array
    }
    /**
     * indices holds pairs of point numbers into the interleaved pointLandMark. Each pair yields
     * its midpoint as a texture coordinate with y flipped, so (0.2, 0.2) and (0.4, 0.4) give (0.3,
     * 0.7). An odd trailing index is ignored.
     */
    @JvmStatic
    fun sampleTextureCoordinatesBetweenVertexIndices(indices: ShortArray, pointLandMark: FloatArray): FloatArray {
        val sampleCount = indices.size / 2;
        val vertexCount = pointLandMark.size / 2;
        var array: FloatArray = FloatArray(sampleCount * 2)

        for (i in 0 until sampleCount) {
            val index = indices[2 * i]
            val pointIndex = indices[2 * i + 1]
            val point1 = PointF(pointLandMark[2 * index], pointLandMark[2 * index + 1])
            val point2 = PointF(pointLandMark[2 * pointIndex], pointLandMark[2 * pointIndex + 1])
            val point = PointF((point1.x + point2.x) * 0.5.toFloat(), (point1.y + point2.y) * 0.5.toFloat())
            array[2 * i] = point.x
            array[2 * i + 1] = 1F - point.y
        }


        return array
    }

    /**
     * Works only once an earlier getFaceTriangulationEntity(FACE_104) call has cached the 104
     * table; until then, and for null or empty input, the input is returned as is.
     */
    fun transformLandMark104Points(landmarks104: FloatArray?, result: FloatArray?): FloatArray? {
        if (landmarks104 is FloatArray && !landmarks104.isEmpty()) {
            val entity = faceTriangulation104Entity
            if (entity == null) {
                return landmarks104
            }
            val left = entity.left
            val right = entity.right
            val landmarks = entity.landmarks
            // Points are read planar with a fixed y offset of 104, and the centre is the midpoint
            // of points 0 and 18.
            val p0: PointF = PointF(landmarks104[0], landmarks104[104])
            val p18: PointF = PointF(landmarks104[18], landmarks104[122])

            val center: PointF = PointF(((p0.x + p18.x) / 2), ((p0.y + p18.y) / 2))

            val array = result ?: FloatArray(landmarks104.size)
            var index = 0
            for (landmark in landmarks104) {
                val start = index
                index += 1

                // Positions in left..right are treated as x values and those in the shifted range
                // as y values; each moves to center + ratio·(value − center). Example: ratio 1.06
                // and centre x 0.5 turn x 0.3 into 0.288. getRatio is keyed on the absolute array
                // position.
                val coord = when (start) {
                    in left..right -> {
                        val ratio: Double = getRatio(start)
                        ((1 - ratio) * center.x + ratio * landmark).toFloat()
                    }
                    in (left + landmarks)..(right + landmarks) -> {
                        val ratio: Double = getRatio(start - landmarks)
                        ((1 - ratio) * center.y + ratio * landmark).toFloat()
                    }
                    else -> landmark
                }

                array[start] = coord
            }
            return array
        }
        return landmarks104
    }

    fun getFaceLocalTriangulationForSegment(parameter: FaceParameter?, ratioWidth: Float, ratioHeight: Float): Array<FloatArray> {
        parameter?.pointLandMark137?.let {
            val lipVertices = getSourceLandmark(FACE_137)?.landmarks
            lipVertices?.let { targetArray ->
                val count = 44
                val lefttextureVertex = FloatArray(count)
                val lefttextureCoord = FloatArray(count)
                val lefttextureLand = FloatArray(count)


                // Reads the first 22 interleaved points of the 137 landmarks and of the reference
                // set, pairs each with point 83 (entries 166 and 167) through
                // FilterMethodHelper.mix with 1.2, and stores the results planar: x in 0–21, y in
                // 22–43.
                for (n in 0 until 22) {
                    lefttextureVertex[n] = 2.0f * ((FilterMethodHelper.mix(it[166], it[2 * n], 1.2f))) - 1.0f
                    lefttextureVertex[n + 22] = 2.0f * ((FilterMethodHelper.mix(it[167], it[2 * n + 1], 1.2f))) - 1.0f

                    lefttextureCoord[n] = ((FilterMethodHelper.mix(it[166], it[2 * n], 1.2f)))
                    lefttextureCoord[n + 22] = 1.0f - ((FilterMethodHelper.mix(it[167], it[2 * n + 1], 1.2f)))

                    lefttextureLand[n] = ((FilterMethodHelper.mix(targetArray[166], targetArray[2 * n], 1.2f)))
                    lefttextureLand[n + 22] = ((FilterMethodHelper.mix(targetArray[167], targetArray[2 * n + 1], 1.2f)))
                }
                return arrayOf()
            }
        }

        return arrayOf()
    }

    /**
     * Position 9 returns 1.0. Lower positions use themselves as t, and higher ones mirror to t =
     * 18 − start; the result is 1 + (1 − t/8)·0.12. Example: 4 and 14 both give t 4 and 1.06, 0
     * and 18 give 1.12, and 10 gives t 8 and 1.0.
     */
    private fun getRatio(start: Int): Double {
        var transformedStart = start;
        if (transformedStart >= 9) {
            if (transformedStart <= 9) {
                return 1.0
            }
            // 索引需要转化一下：9-18表示getRatio 1.0-1.12
            transformedStart = 18 - transformedStart
        }
        // 9-0: getRatio 1.0-1.12
        val ratio: Double = 1.0 + (1 - transformedStart / 8.0) * 0.12
        return ratio
    }

    /**
     * Scales x about 0.5: with ratioWidth 2, 0.75 maps to 1.0 and 0.5 stays 0.5.
     */
    private fun getTextureX(x: Float, ratioWidth: Float): Float {
        return x * ratioWidth - (ratioWidth - 1) * 0.5f
    }

    private fun getTextureY(y: Float, ratioHeight: Float): Float {
        return y * ratioHeight - (ratioHeight - 1) * 0.5f;
    }

    /**
     * A plain scale with no recentring, unlike getTextureX.
     */
    private fun getVertexX(x: Float, ratioWidth: Float): Float {
        return x * ratioWidth
    }

    private fun getVertexY(y: Float, ratioHeight: Float): Float {
        return y * ratioHeight;
    }

    /**
     * 嘴唇采样点索引，每两个为一对
     */
    @JvmField
    val CXFaceLipsSamplePointsIndices: Array<Int> = arrayOf(
            76, 88,
            77, 88,
            77, 89,
            78, 89,
            78, 90,
            79, 91,
            79, 90,
            80, 91,
            80, 90,
            80, 92,
            81, 91,
            81, 92,
            82, 92,
            83, 93,
            83, 92,
            84, 94,
            84, 93,
            85, 93,
            85, 94,
            85, 95,
            86, 95,
            86, 94,
            86, 88,
            87, 95,
            87, 88
    )
}
