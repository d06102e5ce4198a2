/*
 * Runs SimpleSSLSocket against a local TLS echo server. The echo.p12 store gives both key and
 * trust material, so the default context set here trusts the server. The socket's streams are
 * wrapped to record the SocketWorker mode of each read, write and close, and close must later
 * clear the socket and both streams.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;

import java.io.*;
import javax.net.ssl.*;
import org.junit.*;

// No Android class: plain JUnit.
public class SimpleSSLSocketTest {
    StringBuffer modes = new StringBuffer();

    @After
    public void restore() throws Exception {
        // Restores the platform default context so that the test's context does not reach other
        // tests.
        SSLContext.setDefault(SSLContext.getInstance("Default"));
    }

    /**
     * The cast throws off a SocketWorker thread, so every wrapped stream call must run on a
     * worker.
     */
    void note() { modes.append(((SocketWorker) Thread.currentThread()).mode); }

    @Test
    public void echoesThroughWorkers() throws Exception {
        char[] p = "secret".toCharArray();
        var ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(getClass().getResourceAsStream("/echo.p12"), p);
        var k = KeyManagerFactory.getInstance("PKIX");
        k.init(ks, p);
        var t = TrustManagerFactory.getInstance("PKIX");
        t.init(ks);
        var ctx = SSLContext.getInstance("TLS");
        ctx.init(k.getKeyManagers(), t.getTrustManagers(), null);
        SSLContext.setDefault(ctx); // the client trusts the server
        // Echoes one read, then closes.
        var ss = ctx.getServerSocketFactory().createServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        ss.setSoTimeout(5000);
        new Thread(() -> {
            try (ss; var c = ss.accept()) {
                c.setSoTimeout(5000);
                byte[] b = new byte[64];
                c.getOutputStream().write(b, 0, c.getInputStream().read(b));
            } catch (IOException e) {}
        }).start();
        var s = new SimpleSSLSocket();
        assertTrue(s.connect("localhost", ss.getLocalPort()));
        s.inputStream = new FilterInputStream(s.inputStream) {
            public int read(byte[] b, int o, int l) throws IOException { note(); return in.read(b, o, l); }
        };
        s.outputStream = new FilterOutputStream(s.outputStream) {
            public void write(byte[] b, int o, int l) throws IOException { note(); out.write(b, o, l); }
            public void close() throws IOException { note(); super.close(); }
        };
        assertEquals(3, s.write("abc".getBytes(), 3));
        byte[] b = new byte[8];
        assertEquals("abc", new String(b, 0, s.read(b, 8)));
        assertEquals(-1, s.read(b, 8)); // the peer has closed
        s.close();
        // Close completes later; this waits up to 5 s for tcpSocket to clear.
        for (int i = 0; i < 500 && s.tcpSocket != null; i++) Thread.sleep(10);
        // The modes are 2 for the write, 1 for each of the two reads and 0 for the close.
        assertEquals("2110", modes.toString());
        assertTrue(s.tcpSocket == null && s.inputStream == null && s.outputStream == null);
    }
}
