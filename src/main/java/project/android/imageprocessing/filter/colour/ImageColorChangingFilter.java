package project.android.imageprocessing.filter.colour;

/**
 * Recolours the picture through a lookup table given as a bitmap, by the intensity set.
 */
public class ImageColorChangingFilter extends LookupFilter {
}
