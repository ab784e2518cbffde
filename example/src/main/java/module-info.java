/**
 * Names the server modules Example reads; the shared application id and principal types come in
 * transitively through the espi modules.
 */
module com.e1c.g5rt.server.service.appmanager.example {
    requires com.e1c.g5rt.server.service.appmanager;
    requires com.e1c.g5rt.server.appmanager.system;
    requires com.e1c.g5rt.usermanager.api;
    requires com.e1c.g5rt.appengine.core.appmanager.espi;
    requires com.e1c.g5rt.appengine.core.permissions.espi;
}
