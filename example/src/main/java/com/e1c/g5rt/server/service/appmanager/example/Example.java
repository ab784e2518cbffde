/*
 * Wires the service module into a Spring context as a host would. It builds one application with
 * three user lists and a full permission set, registers the system and user-manager beans, scans
 * the service package and refreshes the context. It then makes the user-list calls through the
 * IAppManager bean and the checks through the IAppPermissions the provider returns for the
 * application, printing each result. The user-list calls change the in-memory links, so later
 * lines see the new default.
 */
package com.e1c.g5rt.server.service.appmanager.example;

import com.e1c.g5rt.app.manager.domain.permissions.FsPermission;
import com.e1c.g5rt.app.manager.domain.permissions.NetworkPermissions;
import com.e1c.g5rt.app.manager.domain.permissions.Permissions;
import com.e1c.g5rt.app.manager.domain.permissions.SqlPermissions;
import com.e1c.g5rt.app.manager.domain.userlist.AppUserList;
import com.e1c.g5rt.appengine.core.appmanager.espi.AppManagerException;
import com.e1c.g5rt.appengine.core.appmanager.espi.IAppManager;
import com.e1c.g5rt.appengine.core.permissions.espi.IAppPermissions;
import com.e1c.g5rt.appengine.core.runtime.espi.IAppServiceProvider;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.appengine.core.variant.shared.identity.IPrincipal;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.server.appmanager.system.AppUserListRepository;
import com.e1c.g5rt.server.appmanager.system.ApplicationRepository;
import com.e1c.g5rt.server.appmanager.system.ApplicationSettings;
import com.e1c.g5rt.usermanager.api.IUserManagerFacade;
import com.e1c.g5rt.usermanager.api.InMemoryUserManager;
import com.e1c.g5rt.usermanager.api.UserListInfo;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** Does the host's part: hands the module an application's data, starts it and runs each job once. */
public final class Example {

    public static void main(String[] args) {
        var app = new G5ApplicationId(UUID.randomUUID());
        // IPrincipal has no methods, so an empty anonymous class serves as the caller.
        var principal = new IPrincipal() {};
        var sales = new UserListInfo(UUID.randomUUID(), "Sales");
        var staff = new UserListInfo(UUID.randomUUID(), "Staff");
        var guests = new UserListInfo(UUID.randomUUID(), "Guests");
        // Staff is the default and no list connects on login; by the rules the module's tests
        // check, the first listing prints [Staff, Sales, Guests].
        var links = new AppUserListRepository(List.of(
                new AppUserList(app, sales.id(), false, false),
                new AppUserList(app, staff.id(), true, false),
                new AppUserList(app, guests.id(), false, false)));
        var permissions = new Permissions(true, false, true,
                new NetworkPermissions(List.of("10.0.0.5:22"), null),
                new NetworkPermissions(null, List.of("192.168.0.0/16")),
                List.of(new FsPermission("/srv/app", FsPermission.FsPermissionType.READ),
                        new FsPermission("/srv/app/data", FsPermission.FsPermissionType.WRITE)),
                new SqlPermissions(List.of(Pattern.compile("^SELECT ")), List.of(Pattern.compile("DROP "))));
        // Map.of is immutable and rejects nulls, so the application's settings stay fixed for the
        // whole run.
        var applications = new ApplicationRepository(Map.of(app, new ApplicationSettings(permissions)));

        // Closing the context at the end of the block shuts down its beans.
        try (var context = new AnnotationConfigApplicationContext()) {
            context.registerBean(AppManagerSystem.class, () -> new AppManagerSystem(links, applications));
            context.registerBean(IUserManagerFacade.class, () -> new InMemoryUserManager(List.of(sales, staff, guests)));
            context.scan("com.e1c.g5rt.server.service.appmanager");
            // refresh creates the registered and scanned beans, so it must follow the
            // registrations and the scan; calling getBean before it fails.
            context.refresh();
            var appManager = context.getBean(IAppManager.class);
            // getBean needs exactly one IAppServiceProvider in the context; its get returns
            // Object, hence the cast to the checker bound to app.
            var checker = (IAppPermissions) context.getBean(IAppServiceProvider.class).get(app);

            var out = System.out;
            out.println("User lists: " + appManager.listUserLists(app, principal).stream().map(list -> list.name()).toList());
            out.println("Default: " + appManager.getDefaultUserList(app, principal).name());
            // Guests takes the default flag from Staff, so the next listing should read [Guests,
            // Sales, Staff].
            appManager.setDefaultUserList(app, principal, guests.id());
            out.println("Guests made the default: " + appManager.listUserLists(app, principal).stream().map(list -> list.name()).toList());
            appManager.setConnectOnLogin(app, principal, sales.id(), true);
            out.println("Sales connects on login: " + appManager.isConnectOnLogin(app, principal, sales.id()));
            out.println("Env vars: " + checker.canReadEnvVars());
            out.println("Deployment info: " + checker.canReadDeploymentInfo());
            out.println("All processes: " + checker.canAccessAllProcesses());
            out.println("SSH 10.0.0.5:22: " + checker.canConnectSsh(address("10.0.0.5", 22)));
            out.println("SSH 10.0.0.5:2222: " + checker.canConnectSsh(address("10.0.0.5", 2222)));
            out.println("HTTP example.com:443: " + checker.canConnectHttp(address("example.com", 443)));
            out.println("HTTP 192.168.1.20:80: " + checker.canConnectHttp(address("192.168.1.20", 80)));
            out.println("Read /srv/app/a.xml: " + checker.canAccessPath("/srv/app/a.xml"));
            out.println("Write /srv/app/data/b.csv: " + checker.canWritePath("/srv/app/data/b.csv"));
            // Normalizes to /srv/app/a.xml, whose deepest rule is READ, so writing is denied.
            out.println("Write /srv/app/data/../a.xml: " + checker.canWritePath("/srv/app/data/../a.xml"));
            out.println("SQL SELECT * FROM orders: " + checker.isSqlAllowed("SELECT * FROM orders"));
            // Matches no white pattern and contains a black one, so the result is false.
            out.println("SQL DROP TABLE orders: " + checker.isSqlAllowed("DROP TABLE orders"));
            try {
                // A random id is linked to no list of app, so the call throws AppManagerException
                // of kind UserListNotFound.
                appManager.isConnectOnLogin(app, principal, UUID.randomUUID());
            } catch (AppManagerException e) {
                out.println("Unknown user list: " + e.getClass().getSimpleName() + " " + e.getKind());
            }
        }
    }

    /**
     * createUnresolved skips DNS, so the checks see the host exactly as written.
     */
    private static InetSocketAddress address(String host, int port) {
        return InetSocketAddress.createUnresolved(host, port);
    }
}
