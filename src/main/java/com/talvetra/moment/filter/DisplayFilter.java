package com.talvetra.moment.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The shown frame of a recorder: copies the chain's output at the size given with setRenderSize
 * (the encode size), so that what is shown and what is encoded match.
 */
public class DisplayFilter extends BasicFilter {
}
