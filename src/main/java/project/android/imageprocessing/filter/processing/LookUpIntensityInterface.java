package project.android.imageprocessing.filter.processing;

/**
 * Lookup filters whose strength can be set from 0 (off) to 1 (full).
 */
public interface LookUpIntensityInterface {
    void setIntensity(float intensity);
}
