// Stand-in for the server's application permissions service provider interface.
module com.e1c.g5rt.appengine.core.permissions.espi {
    requires transitive com.e1c.g5rt.appengine.core.runtime.espi;

    exports com.e1c.g5rt.appengine.core.permissions.espi;
}
