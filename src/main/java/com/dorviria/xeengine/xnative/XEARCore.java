/*
 * Wraps a native AR core handle: projection and camera view matrices and anchor lists are passed
 * to native code only after a length check, and hit-test results are built from a Java listener's
 * answer. The listener list, the last hit-test ids and the last hit-test length are static, so
 * every instance shares them. The length and the ids are each handed out once by their getters and
 * then cleared, so a second read returns 0 or null until setHitPose runs again.
 */
package com.dorviria.xeengine.xnative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class XEARCore extends XEJNC {
    /**
     * Static, so listeners added through any instance are visible to all of them; only the first
     * entry is ever asked for hit poses.
     */
    private static List<IARCoreListener> listeners = new ArrayList<>();
    private static double[] hitTestIds;
    private static int hitTestLen;
    private IARCoreListener arCoreListener;

    public XEARCore(XEDirector director, long nativePointer ) {
        super(director, nativePointer);
    }

    private native void nProjection( long ar_core, float projections[] );
    public void setProjections( float projections[] ) {
        // Null arrays or arrays shorter than 16 floats are silently ignored, so the native side
        // always receives at least 16 values.
        if ( null != projections && projections.length >= 16 ) {
            nProjection( getPointer(), projections );
        }
    }

    private native void nCameraViewMatrix( long ar_core, float view_matrix[] );
    public void setCameraViewMatrix( float view_matrix[] ) {
        if ( null != view_matrix && view_matrix.length >= 16 ) {
            nCameraViewMatrix( getPointer(), view_matrix );
        }
    }

    private native void nSetAnchorList( long ar_core, float anchor[], double ids[] );
    public void updateAnchors( float anchor[], double ids[] ) {
        // Only the anchor array is checked, for at least 24 floats; ids is passed through
        // unchecked and may be null.
        if ( null != anchor && anchor.length >= 24 ) {
            nSetAnchorList( getPointer(), anchor, ids );
        }
    }

    public void addListener(IARCoreListener arCoreListener ) {
        if ( !listeners.contains( arCoreListener ) ) {
            listeners.add( arCoreListener );
        }
    }

    private native void nSetListener( long ar_core );
    public void setARHitTestListener() {
        nSetListener( getPointer() );
    }

    public void removeListener( IARCoreListener arCoreListener ) {
        listeners.remove( arCoreListener );
    }

    private float[] setHitPose( float x, float y ) {
        if ( null != listeners && !listeners.isEmpty() ) {
            // Only the listener at index 0 is asked, even when more are registered.
            Map<Double, float[]> map = listeners.get( 0 ).onHitPose( x, y );
            if ( null != map && !map.isEmpty() ) {
                int size = map.size();
                // Each hit takes 17 floats, laid out back to back; a map of 2 entries gives 34
                // floats, an ids array of length 2 and a hitTestLen of 34.
                float[] points = new float[ size * 17 ];
                hitTestIds = new double[ size ];
                int pos = 0;
                for (Double id: map.keySet() ) {
                    // The id written at pos - 1 sits in the same slot as its 17 floats; a value
                    // array shorter than 17 makes arraycopy throw.
                    System.arraycopy( map.get( id ), 0, points, (pos++) * 17, 17 );
                    hitTestIds[ pos - 1 ] = id.doubleValue();
                }
                hitTestLen = points.length;

                return points;
            }
        }

        return null;
    }
    /**
     * 返回上次命中测试结果的长度，并将其重置为0
     */
    private int getHitTestLen() {
        int len = hitTestLen;
        hitTestLen = 0;

        return len;
    }

    /**
     * 返回上次命中测试结果的id，并将其清空
     */
    private double[] getHitTestIds() {
        double[] ids = hitTestIds;
        hitTestIds = null;

        return ids;
    }

    public interface IARCoreListener {
        Map<Double ,float[]> onHitPose( float x, float y );
    }

}
