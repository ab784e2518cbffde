// Stand-in for the server's type of this name.
package com.e1c.g5rt.appengine.core.appmanager.espi;

public class AppManagerException extends RuntimeException {

    private final AppManagerExceptionKind kind;

    public AppManagerException(String message, AppManagerExceptionKind kind) {
        super(message);
        this.kind = kind;
    }

    public AppManagerExceptionKind getKind() {
        return kind;
    }

    public enum AppManagerExceptionKind {
        UserListNotFound
    }
}
