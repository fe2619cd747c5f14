/*
 * Starts UDP processing on loopback toward a local test socket and reads the processor's port from
 * its alive message. It then sends a framed description line, a framed data line and an unframed
 * message, checking each answer. Last, it checks that the value and its unit reached the store.
 */
package org.welredor.view.loader;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.welredor.api.AttrVal;
import org.welredor.api.FlightInfoObject;
import org.welredor.api.datastorage.DataStorage;
import org.welredor.api.datastorage.DataStorageFactory;
import org.welredor.api.datastorage.DataStorageManager;
import org.welredor.api.loader.OldCompatibility;
import org.welredor.api.loader.SourceHandler;
import org.welredor.loader.exportimport.ExportManager;
import org.welredor.loader.msgs.UDPProcessorManager;
import org.welredor.loader.sources.CSVFileProcessor;
import org.welredor.view.ViewTestSupport;

import static org.junit.Assert.*;

/**
 * Live telemetry over UDP into the store the views show.
 */
public class LiveTelemetryTest {

    private static List<FlightInfoObject> entries(long id) {
        DataStorage ds = DataStorageManager.getDefault().find(id);
        return ds == null ? new ArrayList<FlightInfoObject>() : ds.getDefaultDataStorageModel().getEntryList();
    }

    /**
     * Blocks until a datagram arrives or the 5 s socket timeout throws; a datagram longer than
     * 2048 bytes is cut to the buffer size.
     */
    private static String receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
    }

    /**
     * Each message is answered by one datagram, so the reply is read right after sending.
     */
    private static String send(DatagramSocket socket, int port, String message) throws Exception {
        byte[] bytes = message.getBytes(StandardCharsets.US_ASCII);
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
        return receive(socket);
    }

    @Test
    public void liveTelemetryIsAnsweredAndStored() throws Exception {
        ViewTestSupport.start();
        // Port 0 lets the system pick a free port, which the processor is then told to send to.
        DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        sender.setSoTimeout(5000);
        try {
            UDPProcessorManager.getDefault().startUDPProcessing(InetAddress.getLoopbackAddress(), sender.getLocalPort());
            // The first datagram is the alive message, whose number after port: is where messages
            // must be sent.
            Matcher alive = Pattern.compile("FM_Alive_FM-v1\\.0\\(port:(\\d+)\\)").matcher(receive(sender));
            assertTrue(alive.find());
            int port = Integer.parseInt(alive.group(1));

            // A description of storage 72, attribute 1 with unit km/h; the answer repeats the
            // frame with FS turned to SF.
            assertEquals("<1SF1,T;OK;$0000", send(sender, port, "<1FS1,T;0;72;1;Speed;km/h;$0000"));
            // Data at 1000 ms, with 255 stored as 25.5 as checked below.
            assertTrue(send(sender, port, "<1FS2,T;1000;72;1;1;1;255;$0000").contains(";OK;"));
            // Text without the frame gets an answer marked ErrorFormat.
            assertTrue(send(sender, port, "no framing at all").contains(";ErrorFormat;"));
            ViewTestSupport.settle();
            assertEquals(25.5, entries(72).get(0).getAttrNumValue(1), 1e-9);
            assertEquals("km/h", DataStorageManager.getDefault().find(72).getDefaultDataStorageModel().getAttributes().get(1).getAttributeUnits());
        } finally {
            // Stops processing and frees the socket even when an assertion fails.
            SourceHandler.getDefault().stopProcessing();
            sender.close();
        }
    }

}
