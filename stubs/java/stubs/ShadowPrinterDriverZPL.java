package stubs;

import com.e1c.mobile.PrinterDriverZPL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's GRF encoder of PrinterDriverZPL. */
@Implements(PrinterDriverZPL.class)
public class ShadowPrinterDriverZPL {
    /**
     * Rows of ceil(width / 8) bytes, a bit set for a dark pixel (luminance under 128), most
     * significant bit first.
     */
    @Implementation
    protected static byte[] encodeBitmapToGRF(int[] pixels, int imageHeight, int imageWidth) {
        Core.record("encodeBitmapToGRF", pixels, imageHeight, imageWidth);
        int rowBytes = (imageWidth + 7) / 8;
        byte[] data = new byte[rowBytes * imageHeight];
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                int p = pixels[y * imageWidth + x];
                if (299 * (p >> 16 & 0xFF) + 587 * (p >> 8 & 0xFF) + 114 * (p & 0xFF) < 128000) {
                    data[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return data;
    }
}
