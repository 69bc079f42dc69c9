/*
 * Blends a plain copy of the input with the output of a supplied filter, so an animated sticker or
 * effect can be laid over the source image. A NormalFilter and the supplied filter both feed one
 * BasicBlendFilter, at locations 0 and 1, and the blend result is the group's output. The alpha,
 * start time, restart and blend mode settings all go to the blend filter. Timestamps go to the
 * supplied filter only when it takes track time.
 */
package project.android.imageprocessing.filter.effect;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.inter.IVideoTrackTime;

public class ImageMoveStickerBlendFilter extends GroupFilter implements IVideoTrackTime {
	private BasicFilter mBasicFilter;
	private BasicBlendFilter mBasicBlendFilter;
	
	public ImageMoveStickerBlendFilter(BasicFilter filter) {
		// mBasicFilter stays null when the filter doesn't implement IVideoTrackTime, so
		// setTimeStamp then does nothing.
		if(filter instanceof IVideoTrackTime) {
			mBasicFilter = filter;
		}
		BasicFilter startFilter = new NormalFilter();
        mBasicBlendFilter = new BasicBlendFilter();        
        startFilter.addTarget(mBasicBlendFilter);
        filter.addTarget(mBasicBlendFilter);
		// Location 0 carries the unmodified input and location 1 the supplied filter's result,
		// which sets each one's role in the blend.
		mBasicBlendFilter.registerFilterLocation(startFilter, 0);
		mBasicBlendFilter.registerFilterLocation(filter, 1);
		mBasicBlendFilter.addTarget(this);
		// Both branches are registered as entry points so each receives the group's input.
		registerInitialFilter(startFilter);
		registerInitialFilter(filter);
        registerTerminalFilter(mBasicBlendFilter);
        
	}
	
	public void setStartAnimation() {
		mBasicBlendFilter.reset();
	}
	
	public void setStartTime(float time) {
		mBasicBlendFilter.setStartTime(time);
	}
	
	/**
	 * 
	 * @param alpha 初始密度
	 * @param alphaStep 变化值
	 */
	public void setAlphaInfo(float alpha,float alphaStep) {
		mBasicBlendFilter.setAlpha(alpha);
		mBasicBlendFilter.setAlphaStep(alphaStep);
	}

	@Override
	public void setTimeStamp(long time) {
		if(mBasicFilter != null && mBasicFilter instanceof IVideoTrackTime) {
			((IVideoTrackTime) mBasicFilter).setTimeStamp(time);
		}
	}

	public void setBlendMode(String str) {
		if(mBasicBlendFilter != null) {
			mBasicBlendFilter.setBlendType(str);
		}
	}
}
