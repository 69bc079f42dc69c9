package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Copies its input unchanged (the default shaders of BasicFilter).
 */
public class NormalFilter extends BasicFilter {
}
