package com.tencent.bible.db.exception;

/**
 * A failure of the entity database, with the error that caused it.
 */
public class DBException extends RuntimeException {

    public DBException(String message) {
        super(message);
    }

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}
