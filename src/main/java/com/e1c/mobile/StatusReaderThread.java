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
    /** The thread that starts this one and then waits on LOCK. */
    public final Thread caller = Thread.currentThread();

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
            wakeCaller();
        }
    }

    /**
     * The caller starts this thread before it enters synchronized (LOCK), so a notify sent before
     * it waits would be lost. While this thread holds LOCK, a caller in state WAITING is in
     * LOCK.wait().
     */
    private void wakeCaller() {
        while (true) {
            synchronized (PrinterDriverZPL.LOCK) {
                if (caller.getState() == Thread.State.WAITING) {
                    PrinterDriverZPL.LOCK.notifyAll();
                    return;
                }
            }
            Thread.yield();
        }
    }
}
