/**
 * Declares the module of the application manager service beans and the modules they use, including
 * the ipaddr library for host matching and the user manager API.
 */
module com.e1c.g5rt.server.service.appmanager {
    // With transitive, modules that read this one also read Spring and the shared variant types.
    requires transitive spring.beans;
    requires transitive spring.context;
    requires transitive spring.core;

    requires com.google.common;
    requires org.slf4j;
    requires inet.ipaddr;
    requires com.e1c.annotations;
    requires com.e1c.g5rt.utils.common;
    requires com.e1c.g5rt.bytes;
    requires com.e1c.g5i18n;
    requires com.e1c.g5rt.server.appmanager.system;
    requires com.e1c.g5rt.server.appmanager.repo.instance;

    requires com.e1c.g5rt.server.appmanager.repo.external.api;
    requires com.e1c.g5rt.server.instance.lifecycle;
    requires com.e1c.g5rt.server.service.shared;
    requires com.e1c.chassis.app.lifecycle.api;
    requires com.e1c.chassis.app.instance.api;
    requires transitive com.e1c.g5rt.appengine.core.variant.shared;
    requires com.e1c.g5rt.appengine.core.appmanager.espi;
    requires com.e1c.g5rt.appengine.core.permissions.espi;
    requires com.e1c.g5rt.usermanager.api;

    // Opened rather than exported, because Spring needs reflective access to build the
    // package-private service classes through their package-private constructors.
    opens com.e1c.g5rt.server.service.appmanager to spring.context, spring.beans, spring.core;
}
