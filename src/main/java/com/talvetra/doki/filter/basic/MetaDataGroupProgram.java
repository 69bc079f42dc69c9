/*
 * Groups the programs of one makeup layer so a filter can treat them as a single program: the
 * owning BasicProgramFilter sets the group's size and textures, checks isDrawable, then calls
 * drawFrame. drawFrame copies that size and input texture, plus the origin texture when one is
 * set, onto each BasicProgram in list order and lets each drawable one draw. Intensity, face
 * parameters and face detection results are not stored here but forwarded at once to the programs
 * that accept them, so a program added later sees none of the earlier values. setMakeupLayer only
 * stores the layer.
 */
package com.talvetra.doki.filter.basic;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.media.entity.FaceParameter;
import com.talvetra.doki.media.entity.MakeupLayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The programs of one makeup layer, drawn one after the other as a single pass. Subclasses build
 * the programs from the layer's metadata in setMakeupLayer; the group hands its input texture,
 * size, face and strength on to them.
 */
public class MetaDataGroupProgram implements AbsBasicProgram, IntensityInterface,
        SingleFaceParameterInterface, FaceDetectInterface {
    private String id;
    private MakeupLayer makeupLayer;
    private float maxValue = 1f;
    private int width;
    private int height;
    private int textureIn;
    /**
     * Zero means no origin texture, and drawFrame then leaves the programs' own origin settings
     * untouched; once set non-zero it stays until set again.
     */
    private int textureOrigin;
    /**
     * A copy-on-write list, so each loop below walks a snapshot: programs added or cleared from
     * another thread during drawFrame neither throw nor appear until the next loop.
     */
    protected final List<AbsBasicProgram> programs = new CopyOnWriteArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public MakeupLayer getMakeupLayer() {
        return makeupLayer;
    }

    /** Keeps the layer; subclasses build their programs from it. */
    public void setMakeupLayer(MakeupLayer makeupLayer) {
        this.makeupLayer = makeupLayer;
    }

    public int getTextureIn() {
        return textureIn;
    }

    public void setTextureIn(int textureIn) {
        this.textureIn = textureIn;
    }

    public int getTextureOrigin() {
        return textureOrigin;
    }

    public void setTextureOrigin(int textureOrigin) {
        this.textureOrigin = textureOrigin;
    }

    public List<AbsBasicProgram> getPrograms() {
        return programs;
    }

    public void addProgram(AbsBasicProgram program) {
        programs.add(program);
    }

    /** Destroys and drops every program. */
    public void clearProgram() {
        for (AbsBasicProgram program : programs) {
            program.destroy();
        }
        programs.clear();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isDrawable() {
        // An empty group reports false, so BasicProgramFilter skips drawFrame and that pass keeps
        // the copied input unchanged.
        return !programs.isEmpty();
    }

    @Override
    public void drawFrame() {
        // Every program reads the same textureIn rather than the previous program's output; only
        // BasicProgram instances get textures, any other kind gets just the size.
        for (AbsBasicProgram program : programs) {
            program.setWidth(width);
            program.setHeight(height);
            if (program instanceof BasicProgram) {
                BasicProgram basicProgram = (BasicProgram) program;
                basicProgram.setTexture_in(textureIn);
                if (textureOrigin != 0) {
                    basicProgram.setTexture_origin(textureOrigin);
                    basicProgram.setNeedOriginTexture(true);
                }
            }
            if (program.isDrawable()) {
                program.drawFrame();
            }
        }
    }

    @Override
    public void setIntensityValue(float intensity) {
        // The value is passed on as given; maxValue is not applied here.
        for (AbsBasicProgram program : programs) {
            if (program instanceof IntensityInterface) {
                ((IntensityInterface) program).setIntensityValue(intensity);
            }
        }
    }

    @Override
    public void setFaceParameter(FaceParameter faceParameter) {
        for (AbsBasicProgram program : programs) {
            if (program instanceof SingleFaceParameterInterface) {
                ((SingleFaceParameterInterface) program).setFaceParameter(faceParameter);
            }
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        for (AbsBasicProgram program : programs) {
            if (program instanceof FaceDetectInterface) {
                ((FaceDetectInterface) program).setMMCVInfo(mmcvInfo);
            }
        }
    }

    @Override
    public void destroy() {
        // Unlike clearProgram, the destroyed programs stay in the list.
        for (AbsBasicProgram program : programs) {
            program.destroy();
        }
    }
}
