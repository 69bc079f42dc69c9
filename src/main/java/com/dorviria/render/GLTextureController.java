/*
 * Bridges a GLTextureViewContainer and an XE3DEngine. add() attaches the view and installs an
 * inner renderer whose surface callbacks start the engine, load the scene given by getScenePath()
 * and draw it each frame. Relation matrices that arrive before the scene is loaded are buffered
 * per track id and replayed right after loading. isCreate and isLoadScene track that lifecycle,
 * and remove() resets both; subclasses supply the library and scene paths.
 */
package com.dorviria.render;

import android.text.TextUtils;

import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.listener.ISurfaceListener;
import com.dorviria.widget.GLTextureView;
import com.dorviria.widget.GLTextureViewContainer;
import com.dorviria.xeengine.XE3DEngine;

import java.util.HashMap;
import java.util.Map;

@KeepPublicMemberInterface
public abstract class GLTextureController {


    private GLTextureViewContainer container;

    XE3DEngine mXE3DEngine;

    private GLTextureView.IGLRender mRender;

    /**
     * Effect Lib lifecyle
     */
    private boolean isCreate;

    private String sceneId;
    private boolean isLoadScene;

    /**
     * Pending matrices keyed by track id. A later matrix for the same key replaces the earlier
     * one, and the map is emptied once it has been replayed.
     */
    private Map<Integer, float[]> frames = new HashMap<>();

    public GLTextureController(GLTextureViewContainer view) {
        container = view;
        mXE3DEngine = new XE3DEngine(view.getContext(), "OldGLTextureViewEngine");

    }

    public void remove() {
        if (container != null) {
            container.remove();
        }
        isCreate = false;
        isLoadScene = false;
    }

    public boolean isAddedTextureView() {
       return container!=null&&container.getChildCount()>0;
    }

    /**
     * Add TextureView to render container
     */
    public void add() {
        mRender = new GLRenderImpl();
        if (container != null) {
            container.add();
            container.setGLRender(mRender);

        }

    }



    /**
     * Before the scene is loaded the matrix is stored under key 1, so it is later replayed through
     * the track-id update with track id 1 rather than through updateRelationLocation.
     */
    public void uploadRelationLocation(float[] matrix) {
        if (isLoadScene) {
            mXE3DEngine.updateRelationLocation(matrix, sceneId);
        } else {
            frames.put(1, matrix);
        }
    }

    public void uploadRelationLocationWithTrackId(int trackId, float[] matrix) {
        if (isLoadScene) {
            mXE3DEngine.updateRelationLocationWithTrackId(trackId, matrix, sceneId);
        } else {
            frames.put(trackId, matrix);
        }
    }


    public void tickTimeLineAndFrameSequence(long delta) {
        if (!TextUtils.isEmpty(sceneId)) {
            mXE3DEngine.tickTimeLineAndFrameSequence(delta, 0, sceneId);
        }
    }


    /**
     * Loads only a non-empty path that differs from getScenePath(). Each load gets a fresh id of
     * the form millis + "_" + library path, e.g. "123_/libs" for library path "/libs". isLoadScene
     * is not set here.
     */
    public void setScenePath(String scenePath) {
        if (!TextUtils.isEmpty(scenePath) && !TextUtils.equals(scenePath, getScenePath())) {
            sceneId = System.currentTimeMillis() + "_" + getLibraryPath();
            mXE3DEngine.loadSceneWithId(scenePath, sceneId);
        }
    }

    public void setSurfaceListener(ISurfaceListener listener) {
        if (container != null) {
            container.setSurfaceListener(listener);
        }
    }

    public abstract String getLibraryPath();

    public abstract String getScenePath();


    private final class GLRenderImpl implements GLTextureView.IGLRender {

        @Override
        public void onStopRender() {
            mXE3DEngine.endEngine();
        }

        @Override
        public void onSurfaceCreated() {
            // Guarded so the engine starts only once per lifecycle. isCreate is cleared only by
            // remove(), not by onStopRender.
            if (!isCreate) {
                isCreate = true;
                String libPath = getLibraryPath();
                mXE3DEngine.setLibraryPath(libPath);
                mXE3DEngine.runEngine();
                container.setTouchEventHandler(mXE3DEngine.getWindow());
                mXE3DEngine.clearBackground();
                if (!TextUtils.isEmpty(getScenePath())) {
                    isLoadScene = true;
                    sceneId = System.currentTimeMillis() + "_" + libPath;
                    mXE3DEngine.loadSceneWithId(getScenePath(), sceneId);
                    // Replay runs after loadSceneWithId so the buffered matrices target the new
                    // scene id.
                    if (frames != null && frames.size() > 0) {
                        for (int sourceId : frames.keySet()) {
                            mXE3DEngine.updateRelationLocationWithTrackId(sourceId, frames.get(sourceId), sceneId);
                        }
                        frames.clear();
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            mXE3DEngine.resizeWindow(width, height);
        }

        @Override
        public void onDrawFrame() {
            container.requestRender(); //渲染
            if (!TextUtils.isEmpty(sceneId)) {
                mXE3DEngine.render(sceneId);
            }
        }
    }


}
