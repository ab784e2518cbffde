// Stand-in for the server's annotations module: the nullness markers the service module uses.
module com.e1c.annotations {
    exports com.e1c.annotations;
}
