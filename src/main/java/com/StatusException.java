/*
 * A checked exception that carries a numeric status code alongside its message.
 */
package com;

public final class StatusException extends Exception {
    public final int statusCode;

    public StatusException(String message, int status) {
      super(message);
      statusCode = status;
    }
}
