package com.dorviria.mcamera.mask;

/**
 * Copies its input unchanged; the plain head of the face filter chains.
 */
public class NormalFilter extends project.android.imageprocessing.filter.colour.NormalFilter {
}
