// Stand-in for OkGo 3's StorageException (com.lzy.okgo.exception): local storage could not be used.
// Nothing in this stand-in raises it (it downloads no files); callers only test for the type.
package com.lzy.okgo.exception;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}
