/*
 * Runs one blocking operation on a SimpleSSLSocket on its own thread, chosen by mode. Mode 0
 * closes the output stream, the input stream and the TCP socket. Mode 1 reads into the shared
 * transferBuffer, and any other mode writes that buffer out. Reads and writes hold the buffer's
 * monitor and notify it when done, and the buffer's length carries the result back: the byte
 * count, or -1 on failure.
 */
package com.e1c.mobile;

import java.io.IOException;

public final class SocketWorker extends Thread {
    public final int mode;
    public final SimpleSSLSocket socket;

    public SocketWorker(SimpleSSLSocket socket, int mode) {
        this.mode = mode;
        this.socket = socket;
    }

    private void readIntoBuffer()
    {
        synchronized (socket.transferBuffer) {
            // On entry, length holds the most bytes to read. It is set to -1 first, so an
            // IOException leaves -1, and read() also returns -1 at end of stream.
            int len = socket.transferBuffer.length;
            socket.transferBuffer.length = -1;
            try {
                socket.transferBuffer.length = socket.inputStream.read(socket.transferBuffer.data, 0, len);
            } catch (IOException ex) {}

            socket.transferBuffer.notify();
        }
    }

    @Override
    public void run()
    {
        switch (mode) {
            case 0:
                // Each resource is closed and nulled on its own, and close failures are ignored,
                // so one failed close does not stop the rest.
                if (socket.outputStream != null) {
                    try {
                        socket.outputStream.close();
                    }
                    catch (IOException ex) {}
                    socket.outputStream = null;
                }

                if (socket.inputStream != null) {
                    try {
                        socket.inputStream.close();
                    }
                    catch (IOException ex) {}
                    socket.inputStream = null;
                }

                if (socket.tcpSocket != null) {
                    try {
                        socket.tcpSocket.close();
                    }
                    catch (IOException ex) {}
                    socket.tcpSocket = null;
                }
                break;
            case 1:
                readIntoBuffer();
                break;
            default:
                synchronized (socket.transferBuffer) {
                    try {
                        socket.outputStream.write(socket.transferBuffer.data, 0, socket.transferBuffer.length);
                    } catch (IOException ex) {
                        // A failed write reports -1 through length. On success, length keeps the
                        // count that was written.
                        socket.transferBuffer.length = -1;
                    }

                    socket.transferBuffer.notify();
                }

                break;
        }
    }
}
