// Stand-in for Image of the Sunmi scan SDK (not on Maven Central): one camera frame handed to the
// ImageScanner. Only the "Y800" format (8-bit greyscale, one byte per pixel) is read.
package com.sunmi.scan;

public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
