// Stand-in for the MomoCV native vision library (not available here): one image frame handed to the detectors.
package com.momocv;

public class MMFrame {
    public int width_;
    public int height_;
    public int step_;
    public int format_;
    public int data_len_;
    public byte[] data_ptr_;
}
