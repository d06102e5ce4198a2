package com.e1c.mobile;

/**
 * A failed print job. The core reads the code: 4 for a failed write or read, 5 for out of paper.
 */
public final class PrinterException extends Exception {
    public final int code;

    public PrinterException(String message, int code) {
        super(message);
        this.code = code;
    }
}
