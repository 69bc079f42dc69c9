/*
 * Builds a face-beauty filter group and feeds it per-frame face data. The constructor creates five
 * filters: face warp limited to one face, light skin smoothing, skin whitening with two asset
 * bitmaps, a colour lookup at zero intensity, and big eye. It hands them in that order to
 * constructGroupFilter. setMMCVInfo passes each frame's detection info to a lazily created
 * NewFilterConfigHelper, to every group member implementing FaceDetectInterface, and then, as
 * derived face parameters, to the big eye filter. destroy tears down the superclass, the field
 * list's filters and the helper.
 */
package com.mm.beauty.facewarp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;
import com.talvetra.doki.DokiContextHolder;
import com.talvetra.doki.config.IFaceWarpConfig;
import com.talvetra.doki.config.IMakeupConfig;
import com.talvetra.doki.filter.beauty.BigEyeFilter;
import com.talvetra.doki.media.NewFilterConfigHelper;
import com.talvetra.doki.media.entity.FaceParameter;
import com.talvetra.doki.media.entity.MakeUp;
import com.dorviria.mcamera.mask.CXSkinWhiteningFilter;
import com.dorviria.mcamera.mask.FaceFilterPipeline;
import com.dorviria.mcamera.mask.lightskin.LightSkinSmoothGroupFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Lazy;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class BeautyFilterPipeline extends FaceFilterPipeline {
	public List<BasicFilter> filters;
	public NewFilterConfigHelper configHelper;
	/**
	 * Returns a new empty MakeUp on every get and ignores every set and clear call; it is the
	 * makeup config handed to configHelper in setMMCVInfo.
	 */
	public IMakeupConfig makeupConfig = new IMakeupConfig() {
		@NotNull
		@Override
		public MakeUp getMakeup() {
			return new MakeUp();
		}

		@Override
		public void setMakeup(@NotNull String id) {

		}

		@Override
		public void setMakeupIntensity(float intensity) {
		}

		@Override
		public void clearMakeup() {
		}
	};
	public FaceWarpFilter faceDetectFilter;
	public LookupFilter lookupFilter;
	public CXSkinWhiteningFilter skinWhiteningFilter;
	public LightSkinSmoothGroupFilter lightSkinFilter;
	public BigEyeFilter bigEyeFilter;

	public BeautyFilterPipeline(Context context) {
		super();
		filters = new CopyOnWriteArrayList<>();

		faceDetectFilter = new FaceWarpFilter();
		// 最多检测一张人脸
		faceDetectFilter.setMaxFaces(1);

		lookupFilter = new LookupFilter();
		lookupFilter.setAssetResourcesId(context, "hani_filter_lookup_hana_alice.png");
		// The lookup colour filter starts at zero intensity.
		lookupFilter.setIntensity(0f);

		Bitmap skin_curve_bitmap = null;
		Bitmap skin_lookup_bitmap = null;

		// Each asset is read in its own try, so if one fails to open only that bitmap stays null
		// while the other still loads; try-with-resources closes each stream.
		try (InputStream is = context.getAssets().open("cax_color_enhancement_curve.png")) {
			skin_curve_bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try (InputStream is = context.getAssets().open("cax_color_enhancement_lookup.png")) {
			skin_lookup_bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		skinWhiteningFilter = new CXSkinWhiteningFilter();
		skinWhiteningFilter.setImageBitmap(/*curve=*/skin_curve_bitmap, /*lookup=*/skin_lookup_bitmap);

		lightSkinFilter = new LightSkinSmoothGroupFilter(DokiContextHolder.getAppContext());

		bigEyeFilter = new BigEyeFilter();

		// This local list shadows the filters field, so the group is built from it while the field
		// list stays empty here; list order is the order passed to constructGroupFilter.
		List<BasicFilter> filters = new ArrayList<>();
		filters.add(faceDetectFilter);
		filters.add(lightSkinFilter);
		filters.add(skinWhiteningFilter);
		filters.add(lookupFilter);
		filters.add(bigEyeFilter);

		constructGroupFilter(filters);
	}

	@Override
	public synchronized void destroy() {
		super.destroy();
		// Destroying and then clearing means a repeated call finds an empty list and skips the
		// loop.
		if (this.filters.size() > 0) {
			for (BasicFilter filter : filters) {
				filter.destroy();
			}
			filters.clear();
		}
		// configHelper only exists once setMMCVInfo has run, hence the null check.
		if (configHelper != null) {
			configHelper.release();
		}
	}

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
		super.newTextureReady(texture, source, newData);
		if (this.filters.size() > 0) {
			for (BasicFilter filter : filters) {
				filter.destroy();
			}
			filters.clear();
		}
	}

	@Override
	public void setMMCVInfo(MMCVInfo mmcvInfo) {
		super.setMMCVInfo(mmcvInfo);

		// The helper is created on the first frame's info and reused for later frames.
		if (configHelper == null) {
			configHelper = new NewFilterConfigHelper();
		}
		configHelper.updateMMCVInfo(mmcvInfo, faceDetectFilter.getFaceWrapConfig(), makeupConfig);
		Collection<FaceParameter> faceParameters = configHelper.getFaceParameters();

		int size = getFilters().size();

		// getFilters() comes from the superclass; only members implementing FaceDetectInterface
		// receive the raw info.
		for (int i = 0; i < size; i++) {
			if (getFilters().get(i) instanceof FaceDetectInterface) {
				BasicFilter filter = getFilters().get(i);
				((FaceDetectInterface) filter).setMMCVInfo(mmcvInfo);
			}
		}
		// The big eye filter gets its parameters after the helper has been updated with this
		// frame's info, so it sees the current face.
		bigEyeFilter.setFaceParameters(faceParameters);
	}
}
