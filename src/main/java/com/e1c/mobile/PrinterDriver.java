package com.e1c.mobile;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A printer language. The core calls startPrinting with the paper size code (see PaperSize) and the
 * connection's streams, then printImage and endPage for each page, then endPrinting.
 */
public interface PrinterDriver {
    void startPrinting(int paperSize, InputStream in, OutputStream out) throws PrinterException;

    void printImage(Bitmap bitmap) throws PrinterException;

    void endPage() throws PrinterException;

    void endPrinting() throws PrinterException;
}
