// Stand-in for the server's module of code shared by its services.
module com.e1c.g5rt.server.service.shared {
    requires transitive com.e1c.g5rt.appengine.core.variant.shared;
    requires transitive com.e1c.g5rt.usermanager.api;

    exports com.e1c.g5rt.server.service.shared.userlist;
}
