package com.e1c.mobile;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the printer's reply to ~HS (three STX...ETX strings, each ending CR LF) into the driver's
 * statusResponse, then wakes checkPrinterStatus on LOCK. A failed read leaves statusResponse null.
 */
public final class StatusReaderThread extends Thread {
    public final PrinterDriverZPL driver;

    public StatusReaderThread(PrinterDriverZPL driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        try {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (int lines = 0; lines < 3; ) {
                int b = driver.inputStream.read();
                if (b < 0) {
                    throw new EOFException("Status reply cut short");
                }
                reply.write(b);
                if (b == '\n') {
                    lines++;
                }
            }
            driver.statusResponse = reply.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller holds LOCK from before this thread starts until it waits.
            synchronized (PrinterDriverZPL.LOCK) {
                PrinterDriverZPL.LOCK.notifyAll();
            }
        }
    }
}
