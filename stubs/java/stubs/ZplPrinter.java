package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Stand-in for a ZPL label printer on the other end of a connection. The driver writes to out and
 * reads from in. Each ~HS it receives is answered with a host status (three STX...ETX strings, each
 * ending CR LF) whose paper-out (index 5) and ribbon-out (index 45) flags are this printer's. A
 * silent printer answers nothing; like a socket with a read timeout, a read then fails after
 * READ_TIMEOUT_MS.
 */
public final class ZplPrinter {
    public static final int READ_TIMEOUT_MS = 300;

    public volatile boolean paperOut;
    public volatile boolean ribbonOut;
    public volatile boolean silent;

    private final StringBuilder received = new StringBuilder();
    private int scanned; // where the search for the next ~HS starts
    private final ArrayDeque<Byte> replies = new ArrayDeque<>();

    public final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) {
            take(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            take(b, off, len);
        }
    };

    public final InputStream in = new InputStream() {
        @Override
        public int read() throws IOException {
            synchronized (replies) {
                long end = System.currentTimeMillis() + READ_TIMEOUT_MS;
                while (replies.isEmpty()) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new SocketTimeoutException("Read timed out");
                    }
                    try {
                        replies.wait(left);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                return replies.poll() & 0xFF;
            }
        }
    };

    /** Everything the driver has written so far. */
    public synchronized String received() {
        return received.toString();
    }

    private synchronized void take(byte[] b, int off, int len) {
        received.append(new String(b, off, len, StandardCharsets.ISO_8859_1));
        int i;
        while ((i = received.indexOf("~HS", scanned)) >= 0) {
            scanned = i + 3;
            if (!silent) {
                answer(("\u0002030," + flag(paperOut) + ",0,0245,000,0,0,0,000,0,0,0\u0003\r\n"
                        + "\u0002001,0,0," + flag(ribbonOut) + ",1,2,6,0,00000000,1,000\u0003\r\n"
                        + "\u00021234,0\u0003\r\n").getBytes(StandardCharsets.US_ASCII));
            }
        }
    }

    private static int flag(boolean set) {
        return set ? 1 : 0;
    }

    private void answer(byte[] reply) {
        synchronized (replies) {
            for (byte b : reply) {
                replies.add(b);
            }
            replies.notifyAll();
        }
    }
}
