package project.android.imageprocessing.input;

/**
 * The NV21 input used by the current preview renders (same conversion as NV21PreviewInput).
 */
public class NewNV21PreviewInput extends NV21PreviewInput {
}
