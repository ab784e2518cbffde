// Stand-in for the server's user manager API, with an in-memory user manager for the host to hand in.
module com.e1c.g5rt.usermanager.api {
    exports com.e1c.g5rt.usermanager.api;
}
