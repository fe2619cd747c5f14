/*
 * Splits one received datagram into a header, message ID, message type, payload line and trailing
 * checksum text, and builds reply frames that reuse the ID and type. parseMessage must run before
 * the getters or composeAnswer are used. Each call replaces the previous parse, and
 * changeAnswerType only alters the type used for the next answer.
 */
package org.welredor.loader.sources;

class UDPMessage {

    public static final String TYPE_TELEMETRY = "T";
    public static final String TYPE_QUERY = "Q";
    public static final String TYPE_COMMAND = "C";
    private String base;
    private String crc;
    private String messageID;
    private String messageType;
    private String line;

    public void parseMessage(String message) {
        base = null;
        crc = null;
        messageID = null;
        messageType = null;
        line = null;
        // The fields are cleared first, so a rejected message leaves every getter returning null
        // rather than data from the previous message.
        int x = message.lastIndexOf(";$");
        if (x < 0) {
            return;
        }
        String msgBase = message.substring(0, x);
        String msgCrc = message.substring(x + 2);
        x = msgBase.indexOf(",");
        int y = msgBase.indexOf(";");
        // Example: "<1SF12,T;1000;5;3;120;0;4.5;$ABCD" splits at the last ";$" into crc "ABCD" and
        // a base whose comma is at 6 and first semicolon at 8. That gives ID "12", type "T" and
        // line "1000;5;3;120;0;4.5"; the first four characters are a fixed header and never part
        // of the ID.
        if (x < 4 || y <= x) {
            return;
        }
        base = msgBase;
        crc = msgCrc;
        messageID = base.substring(4, x);
        messageType = base.substring(x + 1, y);
        line = base.substring(y + 1);
    }

    public String getBase() {
        return base;
    }

    public String getCRC() {
        return crc;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void changeAnswerType(String messageType) {
        this.messageType = messageType;
    }

    public String getLine() {
        return line;
    }

    public boolean checkFormat() {
        // parseMessage sets all five fields together or none of them, so this is true exactly when
        // the last parse was accepted.
        return base != null || crc != null || messageID != null && messageType != null && line != null;
    }

    public boolean checkCRC() {
        return true;
    }

    /**
     * Example: after the message above, composeAnswer("OK") returns "<1SF12,T;OK;$0000".
     */
    public String composeAnswer(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append("1");
        sb.append("S");
        sb.append("F");
        sb.append(messageID);
        sb.append(",");
        sb.append(messageType);
        sb.append(";");
        sb.append(message);
        String crcHex = "0000";
        sb.append(";");
        sb.append("$");
        sb.append(crcHex);
        return sb.toString();
    }

    private static String getCRC16Hex(String message) {
        byte[] bytes = message.getBytes();

        int crc = 0;
        for (int i = 0; i < bytes.length; i++) {
            crc = crcUpdate(crc, bytes[i]);
        }
        return Integer.toHexString(crc);
    }

    private static int crcUpdate(int crc, byte data) {
        data ^= crc & 0xff;
        data ^= data << 4;

        return (((((data << 8) | ((crc & 0xff00) >> 8))) ^ (byte) (data >> 4)) ^ (data << 3));
    }
}
