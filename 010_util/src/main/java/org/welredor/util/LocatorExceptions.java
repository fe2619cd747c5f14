/*
 * Reports exceptions: each handler first prints the optional log text to standard output, then
 * general and IO exceptions are passed to the NetBeans Exceptions handler, while runtime
 * exceptions are only logged.
 */
package org.welredor.util;

import java.io.IOException;

import org.openide.util.Exceptions;

public class LocatorExceptions {
  public static void handleException(Exception ex) {
    handleException(ex, null);
  }

  public static void handleException(Exception ex, String log) {
    toLog(log);
    criticalMessage(ex);
  }

  public static void handleIOException(IOException ex) {
    handleIOException(ex, null);
  }

  public static void handleIOException(IOException ex, String log) {
    toLog(log);
    criticalMessage(ex);
  }

  public static void handleRuntimeException(RuntimeException ex) {
    handleRuntimeException(ex, null);
  }

  public static void handleRuntimeException(RuntimeException ex, String log) {
    toLog(log);
  }

  private static void toLog(String log) {
    // Null or empty text prints nothing.
    if (log == null || log.isEmpty()) {
      return;
    }

    System.out.println(log);
  }

  private static void criticalMessage(Throwable t) {
    Exceptions.printStackTrace(t);
  }
}
