/*
 * Writes a raster PCL 3 print job to the stream passed in. startPrinting resets the printer,
 * selects the paper and sets up 300 ppi three-plane colour raster with compression method 2.
 * printImage sends a bitmap as colour planes compressed by native code. endPage emits a form feed,
 * and endPrinting ends graphics, resets the printer and flushes. The other methods write to the
 * stream that startPrinting stores, so it must be called first, and I/O errors surface as
 * PrinterException.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrinterDriverPCL3 implements PrinterDriver {
    /**
     * Set only by startPrinting; it is null until then, and the public entry points check for
     * that.
     */
    public OutputStream outputStream;

    public PrinterDriverPCL3() {}

    @Override
    public final void endPrinting() throws PrinterException {
        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        // end job
        write("\033*rC"); // end graphics
        write("\033%-12345X"); // Exit PCL 3 command
        write("\033E");  // end of print job

        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw new PrinterException("Error during writing bytes", 4);
        }
    }

    @Override
    public final void endPage() throws PrinterException {
        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        write("\f");  // new page
    }

    @Override
    public final void startPrinting(int paperSize, InputStream in, OutputStream out) throws PrinterException {
        // An unknown code leaves AUTO, which is mapped below to code 26 like A4; if several
        // constants share a code, the last match wins.
        PaperSize size = PaperSize.AUTO;
        for (PaperSize ps: PaperSize.values()) {
            if (ps.code == paperSize) {
                size = ps;
            }
        }

        // Stored before the null check, so a null stream fails here and leaves the field null.
        outputStream = out;

        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        write("\033%-12345X");  // Exit PCL 3 command
        write("\033E");  // reset printer

        // the options to set paper size
        int paperCode = 26; // A4 by default

        if (size == PaperSize.A4 || size == PaperSize.AUTO) {
            paperCode = 26;
        } else if (size == PaperSize.CUSTOM) {
            paperCode = 101;
        } else if (size == PaperSize.LETTER) {
            paperCode = 2;
        } else if (size == PaperSize.LEGAL) {
            paperCode = 3;
        } else if (size == PaperSize.EXECUTIVE) {
            paperCode = 1;
        } else if (size == PaperSize.A5) {
            paperCode = 25;
        } else if (size == PaperSize.B5) {
            paperCode = 45;
        } else if (size == PaperSize.ENV_10) {
            paperCode = 81;
        } else if (size == PaperSize.ENV_DL) {
            paperCode = 90;
        } else if (size == PaperSize.ENV_C6) {
            paperCode = 92;
        } else if (size == PaperSize.JAPANESE_POSTCARD) {
            paperCode = 71;
        } else if (size == PaperSize.A6) {
            paperCode = 73;
        } else if (size == PaperSize.DBL_JAPANESE_POSTCARD_ROTATED) {
            paperCode = 72;
        }

        // set the paper size
        write(String.format("\033&l%dA", paperCode));
        // set top margin
        write(String.format("\033&l%dE", 0));
        // perforation mode disabled
        write(String.format("\033&l%dL", 0));

        // set raster graphics resolution - 300 ppi
        write(String.format("\033*t%dR", 300));
        // simple color mode with 3 planes
        write(String.format("\033*r%dU", 3));
        // raster presentation mode and start of raster graphics
        write("\033*r0F");
        write("\033*r1A");
        // set compression method 2
        write(String.format("\033*b%dM", 2));
    }

    @Override
    public final void printImage(Bitmap bitmap) throws PrinterException {
        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        final int imageHeight = bitmap.getHeight();
        final int imageWidth = bitmap.getWidth();

        int[] pixels = new int[imageWidth * imageHeight];
        bitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // The native encoder returns the compressed planes in send order; the loop below treats
        // them as groups of three, matching the three planes set up in startPrinting.
        byte[][] bytes = coloredTIFFEncoding(pixels, imageHeight, imageWidth);

        // colorCode cycles 1, 2, 3, so six arrays go out with headers V, V, W, V, V, W, and each
        // header carries the byte count of the data after it.
        int colorCode = 1;
        for (int plane = 0; plane < bytes.length; plane++) {
            // send one plane; every third plane completes the row
            write(colorCode != 3 ? String.format("\033*b%dV", bytes[plane].length) : String.format("\033*b%dW", bytes[plane].length));
            colorCode = colorCode + 1 > 3 ? 1 : colorCode + 1;
            try {
                outputStream.write(bytes[plane]);
            } catch (IOException e) {
                e.printStackTrace();
                throw new PrinterException("Error during writing bytes", 4);
            }
        }
    }

    public final void write(String text) throws PrinterException {
        try {
            // getBytes uses the platform default charset; the commands here are plain ASCII text.
            outputStream.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            throw new PrinterException("Error during writing bytes", 4);
        }
    }

    private static native byte[][] coloredTIFFEncoding(int[] pixels, int imageHeight, int imageWidth);
}
