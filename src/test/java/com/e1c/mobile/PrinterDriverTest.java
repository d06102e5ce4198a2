/*
 * Checks the PCL3 and ZPL printer drivers byte for byte. The PCL3 job is parsed back, and each
 * row's three PackBits colour planes are expanded and compared with the bitmap's channels
 * thresholded at 128. The ZPL tests use stubs.ZplPrinter to check the exact command text, the
 * PrinterException codes and a paper fallback. They also check that a status reply sent before the
 * driver waits is still received.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.ZplPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterDriverTest {
    /**
     * xyc holds x, y, colour triples set on a white bitmap; -1 is opaque white in ARGB.
     */
    static Bitmap bitmap(int w, int h, int... xyc) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(-1);
        for (int i = 0; i < xyc.length; i += 3) b.setPixel(xyc[i], xyc[i + 1], xyc[i + 2]);
        return b;
    }

    static int code(PrinterDriver d, InputStream in, OutputStream out) {
        // Gives the code of the PrinterException that startPrinting must throw; the test fails if
        // nothing is thrown.
        return assertThrows(PrinterException.class, () -> d.startPrinting(0, in, out)).code;
    }

    @Test
    public void pcl3Job() throws Exception {
        Bitmap b = bitmap(16, 2, 0, 0, 0xFFFF0000, 1, 0, 0xFF80FF7F, 9, 1, 0xFF0000FF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrinterDriver d = new PrinterDriverPCL3();
        d.startPrinting(PaperSize.LETTER.code, null, out);
        for (int page = 0; page < 2; page++) { d.printImage(b); d.endPage(); }
        d.endPrinting();
        byte[] o = out.toByteArray();
        String s = new String(o, StandardCharsets.ISO_8859_1);
        String head = "\033%-12345X\033E\033&l2A\033&l0E\033&l0L\033*t300R\033*r3U\033*r0F\033*r1A\033*b2M";
        assertTrue(s.startsWith(head));
        int at = head.length();
        // Two pages of two rows of three planes make 12 planes, and a form feed precedes plane 6,
        // which starts page two.
        for (int plane = 0; plane < 12; plane++) {
            if (plane == 6) assertEquals('\f', s.charAt(at++));
            // The byte count lies between \033*b and the terminator, which is W for each row's
            // third plane and V for the others.
            int end = s.indexOf(plane % 3 == 2 ? 'W' : 'V', at);
            assertTrue(s.startsWith("\033*b", at));
            int n = Integer.parseInt(s.substring(at + 3, end));
            ByteArrayOutputStream bits = new ByteArrayOutputStream();
            for (int i = end + 1; i < end + 1 + n; ) { // PackBits
                int c = o[i++];
                // A control byte c >= 0 copies the next c + 1 bytes; a negative c repeats the next
                // byte 1 - c times.
                if (c >= 0) { bits.write(o, i, c + 1); i += c + 1; }
                else { for (int k = 0; k < 1 - c; k++) bits.write(o[i]); i++; }
            }
            byte[] row = bits.toByteArray();
            assertEquals(2, row.length);
            for (int x = 0; x < 16; x++)
                assertEquals((b.getPixel(x, plane % 6 / 3) >> (16 - 8 * (plane % 3)) & 255) >= 128,
                        (row[x / 8] & 0x80 >> x % 8) != 0);
            at = end + 1 + n;
        }
        assertEquals("\f\033*rC\033%-12345X\033E", s.substring(at));
    }

    @Test(timeout = 20000)
    public void zplJob() throws Exception {
        ZplPrinter p = new ZplPrinter();
        PrinterDriver d = new PrinterDriverZPL();
        d.startPrinting(0, p.in, p.out);
        d.printImage(bitmap(10, 2, 0, 0, 0xFF000000, 1, 0, 0xFFFFFF00, 9, 1, 0xFF000080));
        d.printImage(bitmap(3, 1, 2, 0, 0xFF7F7F7F, 1, 0, 0xFF808080));
        d.endPage();
        d.endPrinting();
        assertEquals("~HS~DGRIMAGE1.GRF,4,2,80000040\n~DGRIMAGE2.GRF,1,1,20\n"
                + "^XA^MNN^LL3^LH0,0^JUS^XZ^XA^POI^FO0,0^XGRIMAGE1.GRF,1,1^FS^FO0,2^XGRIMAGE2.GRF,1,1^FS^XZ"
                + "^XA^IDR:RIMAGE1.GRF^FS^IDR:RIMAGE2.GRF^FS^XZ^XA^MNN^LL0^LH0,0^JUS^XZ^XA^POI^XZ~HS", p.received());
    }

    @Test(timeout = 20000)
    public void errorsAndPaperFallback() throws Exception {
        ZplPrinter p = new ZplPrinter();
        p.paperOut = true;
        // Paper or ribbon out gives code 5; a silent printer, a missing output stream or PCL3
        // without streams gives 4.
        assertEquals(5, code(new PrinterDriverZPL(), p.in, p.out));
        p.paperOut = false;
        p.ribbonOut = true;
        assertEquals(5, code(new PrinterDriverZPL(), p.in, p.out));
        p.silent = true;
        assertEquals(4, code(new PrinterDriverZPL(), p.in, p.out));
        assertEquals(4, code(new PrinterDriverZPL(), p.in, null));
        assertEquals(4, code(new PrinterDriverPCL3(), null, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An unknown paper code of 99 still starts the job, with the size command \033&l26A.
        new PrinterDriverPCL3().startPrinting(99, null, out);
        assertTrue(out.toString().contains("\033&l26A"));
    }

    @Test(timeout = 60000)
    public void quickReplyBeforeWait() throws Exception {
        ZplPrinter p = new ZplPrinter();
        for (int i = 0; i < 20; i++) {
            PrinterDriverZPL d = new PrinterDriverZPL();
            Thread t = new Thread(() -> { try { d.startPrinting(0, p.in, p.out); } catch (PrinterException e) { } });
            // Holding LOCK for 20 ms after the thread starts lets the stub reply early; each of
            // the 20 rounds must still end within 2 s with a status response.
            synchronized (PrinterDriverZPL.LOCK) { t.start(); Thread.sleep(20); }
            t.join(2000);
            assertFalse(t.isAlive());
            assertNotNull(d.statusResponse);
        }
    }
}
