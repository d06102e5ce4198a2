package com.e1c.mobile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TLS client socket for the core. Reads, writes and the close run on SocketWorker threads;
 * the calling thread waits on transferBuffer for the result.
 */
public final class SimpleSSLSocket {
    /** The bytes of one read or write, and its length (the result, -1 on failure); also the monitor. */
    public static final class TransferBuffer {
        public byte[] data;
        public int length;
    }

    public Socket tcpSocket;
    public InputStream inputStream;
    public OutputStream outputStream;
    public final TransferBuffer transferBuffer = new TransferBuffer();

    /**
     * Opens the TCP connection and runs the TLS handshake over it with the device's trust.
     * Returns false when either fails.
     */
    public boolean connect(String host, int port) {
        try {
            tcpSocket = new Socket(host, port);
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(tcpSocket, host, port, true);
            ssl.startHandshake();
            inputStream = ssl.getInputStream();
            outputStream = ssl.getOutputStream();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Reads at most length bytes into buffer; returns the count, or -1 at end of stream or on failure. */
    public int read(byte[] buffer, int length) {
        return transfer(1, buffer, length);
    }

    /** Writes length bytes of data; returns length, or -1 on failure. */
    public int write(byte[] data, int length) {
        return transfer(2, data, length);
    }

    public void close() {
        new SocketWorker(this, 0).start();
    }

    private int transfer(int mode, byte[] data, int length) {
        synchronized (transferBuffer) {
            transferBuffer.data = data;
            transferBuffer.length = length;
            // The worker takes the monitor only once wait has released it.
            new SocketWorker(this, mode).start();
            try {
                transferBuffer.wait();
            } catch (InterruptedException ex) {
                return -1;
            }
            return transferBuffer.length;
        }
    }
}
