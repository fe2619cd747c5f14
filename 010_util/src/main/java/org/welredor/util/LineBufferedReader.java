package org.welredor.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads a growing text line by line and hands out complete lines only: at the end of what is
 * written so far it returns null and keeps an unfinished last line until the rest of it comes.
 */
public class LineBufferedReader {

    private final Reader reader;
    private final char[] buffer = new char[8192];
    private int position = 0;
    private int limit = 0;
    private final StringBuilder pending = new StringBuilder();

    public LineBufferedReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * The next complete line without its line end, or null when no complete line is there yet.
     */
    public String readLine() throws IOException {
        while (true) {
            while (position < limit) {
                char c = buffer[position++];
                if (c == '\n') {
                    int end = pending.length();
                    if (end > 0 && pending.charAt(end - 1) == '\r') {
                        end--;
                    }
                    String line = pending.substring(0, end);
                    pending.setLength(0);
                    return line;
                }
                pending.append(c);
            }
            int read = reader.read(buffer, 0, buffer.length);
            if (read <= 0) {
                return null;
            }
            position = 0;
            limit = read;
        }
    }

    public void close() throws IOException {
        reader.close();
    }
}
