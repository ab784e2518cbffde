// Stand-in for the server's application manager system module; its repositories are kept in memory.
module com.e1c.g5rt.server.appmanager.system {
    requires transitive com.e1c.g5rt.appengine.core.variant.shared;
    requires transitive inet.ipaddr;

    exports com.e1c.g5rt.server.appmanager.system;
    exports com.e1c.g5rt.app.manager.domain.userlist;
    exports com.e1c.g5rt.app.manager.domain.permissions;
}
