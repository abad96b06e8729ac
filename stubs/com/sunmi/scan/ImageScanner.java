// Stand-in for ImageScanner of the Sunmi scan SDK (not on Maven Central): finds a 1D or 2D code in
// a greyscale frame. The decoding is done by ZXing.
package com.sunmi.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    // (symbology, option) -> value, as set by the caller; every format is searched whatever they say
    private final Map<String, Integer> config = new HashMap<>();
    private final MultiFormatReader reader = new MultiFormatReader();
    private final List<Symbol> results = new ArrayList<>();

    public void setConfig(int symbology, int option, int value) {
        config.put(symbology + ":" + option, value);
    }

    /** Scans the frame and returns how many codes it found; getResults then lists them. */
    public int scanImage(Image image) {
        results.clear();
        if (image.data == null || image.data.length < image.width * image.height) return 0;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                image.data, image.width, image.height, 0, 0, image.width, image.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getBarcodeFormat().name(), result.getText()));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public List<Symbol> getResults() {
        return results;
    }
}
