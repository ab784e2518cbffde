// Stand-in for the server's application manager service provider interface.
module com.e1c.g5rt.appengine.core.appmanager.espi {
    requires transitive com.e1c.g5rt.appengine.core.variant.shared;

    exports com.e1c.g5rt.appengine.core.appmanager.espi;
}
