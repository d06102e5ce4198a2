package stubs;

import com.e1c.mobile.PrinterDriverPCL3;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's raster encoder of PrinterDriverPCL3. */
@Implements(PrinterDriverPCL3.class)
public class ShadowPrinterDriverPCL3 {
    /**
     * Per pixel row, three planes (red, green, blue): a bit per pixel, set where that channel is 128
     * or more, most significant bit first, each plane compressed with TIFF PackBits.
     */
    @Implementation
    protected static byte[][] coloredTIFFEncoding(int[] pixels, int imageHeight, int imageWidth) {
        Core.record("coloredTIFFEncoding", pixels, imageHeight, imageWidth);
        byte[][] planes = new byte[imageHeight * 3][];
        for (int y = 0; y < imageHeight; y++) {
            for (int c = 0; c < 3; c++) {
                byte[] bits = new byte[(imageWidth + 7) / 8];
                for (int x = 0; x < imageWidth; x++) {
                    if ((pixels[y * imageWidth + x] >> (16 - 8 * c) & 0xFF) >= 128) {
                        bits[x / 8] |= 0x80 >> (x % 8);
                    }
                }
                planes[y * 3 + c] = packBits(bits);
            }
        }
        return planes;
    }

    /** TIFF PackBits: 1-n then the byte for a run of n (2..128), n-1 then the bytes for n literals. */
    static byte[] packBits(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int run = 1;
            while (i + run < in.length && run < 128 && in[i + run] == in[i]) {
                run++;
            }
            if (run > 1) {
                out.write(1 - run);
                out.write(in[i]);
                i += run;
                continue;
            }
            int start = i;
            while (i < in.length && i - start < 128 && (i + 1 == in.length || in[i + 1] != in[i])) {
                i++;
            }
            out.write(i - start - 1);
            out.write(in, start, i - start);
        }
        return out.toByteArray();
    }
}
