/*
 * Receives telemetry over UDP and answers each datagram. A constructor binds a DatagramSocket,
 * either to a given port or to the first free port from 8090 to 10089. start launches a
 * UDPReceiver thread that parses frames with UDPMessage, feeds telemetry lines to a CSVLineParser
 * and replies to whoever sent the last packet. The isProcessing flag is shared with that thread:
 * stop only clears it, so the thread keeps draining the socket and drops messages. finish also
 * closes the socket, which ends the thread's blocking receive. hostAddress and hostPort start as
 * the constructor values and are overwritten by each received packet.
 */
package org.welredor.loader.sources;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.welredor.api.datastorage.DatastorageOutOfMemoryException;
import org.welredor.api.loader.SourceHandler;
import org.welredor.api.loader.SourceProcessor;
import org.welredor.loader.PortValidator;
import org.welredor.loader.gui.OutOfMemoryDialog;
import org.welredor.loader.gui.OutOfMemoryDialogListener;
import org.openide.util.Exceptions;

public class UDPMessageProcessor implements SourceProcessor {

    private static final int START_SEARCH_PORT_NUMBER = 8090;
    private static final int FINISH_SEARCH_PORT_NUMBER = 10090;
    private InetAddress hostAddress;
    private int hostPort;
    private Thread thread;
    private DatagramSocket socket = null;
    private boolean isProcessing = false;

    public UDPMessageProcessor(InetAddress hostAddress, int hostPort) throws IOException {
        this.hostAddress = hostAddress;
        this.hostPort = hostPort;
        socket = getAvailableSocket();
    }

    public UDPMessageProcessor(InetAddress hostAddress, int hostPort, int portToReceive) throws SocketException {
        this.hostAddress = hostAddress;
        this.hostPort = hostPort;
        socket = getAvailableSocket(portToReceive);
    }

    public static DatagramSocket getAvailableSocket() throws IOException {

        DatagramSocket socket = null;
        // The upper bound is exclusive, so at most 2000 ports are tried, 8090 through 10089. Ports
        // that fail validation or are already bound are skipped.
        for (int i = START_SEARCH_PORT_NUMBER; i < FINISH_SEARCH_PORT_NUMBER; i++) {
            try {
                socket = getAvailableSocket(i);
            } catch (SocketException ex) {
                continue;
            }
            if (socket != null) {
                return socket;
            }
        }

        throw new IOException("Can't obtaint available port");
    }

    public static DatagramSocket getAvailableSocket(int port) throws SocketException {

        // This validator is built without a handler; an invalid port surfaces only as the
        // SocketException below.
        PortValidator validator = new PortValidator();
        if (!validator.isValid(port)) {
            throw new SocketException("Invalid port number.");
        }
        // Binding a port already in use throws a SocketException, which the caller sees directly.
        return new DatagramSocket(port);
    }

    public void sendQAliveAnswer() {
        // Sent as plain text, not framed through composeAnswer. On local port 8090 the payload is
        // "FM_Alive_FM-v1.0(port:8090)".
        sendDatagram(("FM_Alive_FM-v1.0" + "(port:" + socket.getLocalPort() + ")").getBytes());
    }

    public String[] getStatusInfo() {
        // Entries 0 to 3 describe the local side (state, protocol, host address, listening port),
        // and entries 4 to 7 the remote side (state, protocol, address, port). Index 3 is empty
        // once the socket is closed.
        String[] info = new String[8];
        info[0] = isProcessing() ? "listening on" : socket.isClosed() ? "connection closed" : "prepared - must be activated";
        info[1] = "UDP";
        try {
            info[2] = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException ex) {
            info[2] = "";
        }
        info[3] = String.valueOf(socket.isClosed() ? "" : socket.getLocalPort());
        info[4] = isProcessing() ? "initializing connection" : socket.isClosed() ? "connection closed" : "waiting for QAlive";
        info[5] = "UDP";
        info[6] = hostAddress.getHostAddress();
        info[7] = String.valueOf(hostPort);
        return info;
    }

    public InetAddress getHostAddress() {
        return hostAddress;
    }

    public int getHostPort() {
        return hostPort;
    }


    @Override
    public void start() {
        if (canProcessing() && !isProcessing()) {
            if (socket.isClosed()) {
                return;
            }
            // After stop the receiver thread normally keeps running, so resuming only needs the
            // flag set again.
            if (thread != null && thread.isAlive()) {
                isProcessing = true;
                return;
            }
            if (thread != null) {
                try {
                    thread.join(500);
                } catch (InterruptedException ex) {
                }
                if (thread.isAlive()) {
                    thread.interrupt();
                }
            }
            // Each new thread gets a fresh CSVLineParser, so UDP input never uses the
            // compatibility parser. The flag is set before the thread starts, so its first packet
            // is already handled.
            thread = new Thread(new UDPReceiver(new CSVLineParser()));
            isProcessing = true;
            thread.start();
        }
    }

    @Override
    public void stop() {
        isProcessing = false;
    }

    @Override
    public void finish() {
        stop();
        // Closing the socket makes the receiver's pending receive throw, which ends its thread.
        // Afterwards canProcessing stays false, so start does nothing.
        socket.close();
    }

    @Override
    public boolean isProcessing() {
        return isProcessing;
    }

    @Override
    public boolean canProcessing() {
        if (socket == null) {
            return false;
        }
        return !socket.isClosed();
    }

    private class UDPReceiver implements Runnable, OutOfMemoryDialogListener {

        private LineParser lineParser;
        private UDPMessage fmUDPMessage = new UDPMessage();

        public UDPReceiver(LineParser lineParser) {
            this.lineParser = lineParser;
        }

        /**
         * A true answer resets storage through SourceHandler and continues. Any other answer shows
         * the dialog again, so it repeats until cleaning is chosen.
         */
        @Override
        public void memoryDialogActionPerformed(boolean startMemCleaning) {
            if (startMemCleaning) {
                SourceHandler.getDefault().resetAndContinueProcessing();
            } else {
                OutOfMemoryDialog.showDialog(this);
            }
        }

        @Override
        public void run() {

            byte[] buffer = new byte[2048];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            while (true) {
                // receive shrinks the packet length to the datagram just read, so the length is
                // reset each time; otherwise a later, longer datagram would be cut short.
                packet.setLength(buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException ex) {
                    // Any receive failure, including the socket being closed by finish, ends the
                    // thread.
                    return;
                }

                // Bytes are decoded with the platform default charset and trimmed; at most 2048
                // bytes of a datagram are kept.
                String message = new String(buffer, 0, packet.getLength()).trim();
                // The sender is recorded even while not processing, so later replies and
                // sendQAliveAnswer go to the most recent sender.
                hostAddress = packet.getAddress();
                hostPort = packet.getPort();

                // Packets that arrive while stopped are dropped without an answer.
                if (!isProcessing) {
                    continue;
                }

                fmUDPMessage.parseMessage(message);

                if (!fmUDPMessage.checkCRC()) {
                    sendAnswer("ErrorCRC");
                    continue;
                }
                if (!fmUDPMessage.checkFormat()) {
                    sendAnswer("ErrorFormat");
                    continue;
                }

                if (fmUDPMessage.getMessageType().equals(UDPMessage.TYPE_TELEMETRY)) {

                    try {
                        // A true result from the parser is answered OK. A false result switches
                        // the reply type to C and answers WAIT.
                        if (lineParser.parseLine(fmUDPMessage.getLine())) {
                            sendAnswer("OK");
                        } else {
                            fmUDPMessage.changeAnswerType(UDPMessage.TYPE_COMMAND);
                            sendAnswer("WAIT");
                        }

                        continue;
                    } catch (ParseException ex) {
                        // A telemetry line that fails to parse is still answered OK.
                        sendAnswer("OK");
                        continue;
                    } catch (DatastorageOutOfMemoryException ex) {
                        // When storage runs out of memory, the sender gets a WAIT and the user is
                        // asked through OutOfMemoryDialog, with this receiver as listener.
                        fmUDPMessage.changeAnswerType(UDPMessage.TYPE_COMMAND);
                        sendAnswer("WAIT");
                        OutOfMemoryDialog.showDialog(this);
                        continue;
                    }

                }
                if (fmUDPMessage.getMessageType().equals(UDPMessage.TYPE_QUERY)) {
                    sendAnswer("OK");
                    continue;
                }
                // Messages of any other type get no reply.
                if (fmUDPMessage.getMessageType().equals(UDPMessage.TYPE_COMMAND)) {
                    sendAnswer("OK");
                }
            }
        }

        public void sendAnswer(String message) {
            sendDatagram(fmUDPMessage.composeAnswer(message).getBytes());
        }
    }

    /**
     * Send failures are printed and not rethrown, so the receive loop carries on.
     */
    public void sendDatagram(byte[] bytes) {

        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, hostAddress, hostPort);

        try {
            socket.send(packet);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
