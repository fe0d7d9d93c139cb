// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. Thrown when a database operation fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
