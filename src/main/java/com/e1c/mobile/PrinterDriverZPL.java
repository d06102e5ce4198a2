/*
 * Prints bitmaps on a ZPL printer by stacking them into one label per page. printImage uploads
 * each bitmap as a hex-encoded GRF graphic named IMAGEn.GRF and records its height. endPage sets
 * continuous media with a label length equal to the summed heights, places each graphic below the
 * one before, and then deletes the graphics from the printer. startPrinting and endPrinting both
 * query printer status through a reader thread and a shared lock.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PrinterDriverZPL implements PrinterDriver {
    public OutputStream outputStream;
    public InputStream inputStream;

    /**
     * Name and height of each graphic uploaded since the last page. It is created in
     * startPrinting, so the other methods need that call first, and deleteImages empties it.
     */
    public ArrayList<Pair<String, Integer>> images;
    /**
     * Reply to the ~HS request; it is set to null before each request, so a missing reply stays
     * null.
     */
    public byte[] statusResponse;

    /**
     * Static, so all driver instances share one lock for their status waits.
     */
    public static final Object LOCK = new Object();

    private static native byte[] encodeBitmapToGRF(int[] pixels, int imageHeight, int imageWidth);

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    @Override
    public final void startPrinting(int paperSize, InputStream in, OutputStream out) throws PrinterException {
        outputStream = out;
        inputStream = in;
        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        images = new ArrayList<>();

        checkPrinterStatus();
    }

    @Override
    public final void endPage() throws PrinterException {
        // Example: graphics 200 and 150 rows high give ^LL350, and the second is placed at
        // ^FO0,200.
        int sumHeight = 0;
        for (Pair<String, Integer> image : images) {
            sumHeight += image.second;
        }

        write("^XA"); // start job
        write("^MNN"); // set continuous mode
        write(String.format("^LL%d", sumHeight)); // set label length
        write(String.format("^LH%d,%d", 0, 0)); // set label home
        write("^JUS"); // save config
        write("^XZ"); // end job

        write("^XA"); // start job
        write("^POI"); // set print orientation
        int offsetY = 0;
        for (Pair<String, Integer> image : images) {
            write(String.format("^FO%d,%d", 0, offsetY)); // set label start position
            write(String.format("^XG%s%s,%d,%d", "R", image.first, 1, 1));
            write("^FS");
            offsetY += image.second;
        }
        write("^XZ"); // end job

        // Clearing the list restarts naming, so the next page's first graphic is IMAGE1.GRF again.
        deleteImages();
    }

    @Override
    public final void endPrinting() throws PrinterException {
        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        // Prints the last page; the deleteImages call after it returns at once because endPage has
        // already emptied the list.
        endPage();

        deleteImages();

        checkPrinterStatus();
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw new PrinterException("Error during writing bytes", 4);
        }
    }

    @Override
    public final void printImage(Bitmap bitmap) throws PrinterException {
        if (outputStream == null) {
            throw new PrinterException("Output Stream is null", 4);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] data = encodeBitmapToGRF(pixels, height, width);

        int total = data.length;
        // Treats the encoder output as height rows of equal length: 8000 bytes for 100 rows gives
        // 80 bytes per row.
        int bytesPerRow = total / height;

        char[] hexChars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int byteValue = data[i] & 0xFF; // unsigned byte value, split into high and low hex digits
            hexChars[i * 2 + 0] = HEX_DIGITS[byteValue >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[byteValue & 0x0F];
        }

        String hexImageString = new String(hexChars);
        // The name uses the 1-based list position, so names are unique within a page.
        String imageName = "IMAGE" + (images.size() + 1) + ".GRF";
        images.add(new Pair<>(imageName, height));

        // ~DG gets the byte total, the bytes per row and the data as two hex characters per byte;
        // the same R-prefixed name is used by ^XG in endPage and by deleteImages.
        write(String.format("~DG%s%s,%d,%d,%s\n", "R", imageName, total, bytesPerRow, hexImageString));
    }

    public final void write(String text) throws PrinterException {
        try {
            outputStream.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            throw new PrinterException("Error during writing bytes", 4);
        }
    }

    public final void checkPrinterStatus() throws PrinterException
    {
        write("~HS"); //send request to printer

        statusResponse = null;

        synchronized (LOCK) {
            // Started while LOCK is held, so the reader can notify only once this thread waits.
            new StatusReaderThread(this).start();
            try {
                // Blocks until the reader thread notifies; an interrupt is only logged, so
                // statusResponse can still be null after it.
                LOCK.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean error = false;
        try {
            // A null reply throws NullPointerException here, which the catch below turns into a
            // PrinterException.
            String resultString = new String(statusResponse, "UTF-8");
            // A digit 1 at index 5 or 45 of the reply counts as an error.
            if (Character.getNumericValue(resultString.charAt(5)) == 1 || Character.getNumericValue(resultString.charAt(45)) == 1) {
                error = true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new PrinterException("Error during reading bytes", 4);
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new PrinterException("Error during reading bytes", 4);
        }

        if (error) {
            throw new PrinterException("Out of paper", 5);
        }
    }

    public final void deleteImages() throws PrinterException {
        // With nothing uploaded, no delete job is sent to the printer.
        if (images.size() == 0) {
            return;
        }

        write("^XA"); // start job
        for (Pair<String, Integer> image : images) {
            String rImageName = "R" + image.first;
            write("^IDR:" + rImageName); // delete image
            write("^FS");
        }
        write("^XZ"); // end job

        images.clear();
    }
}
