/*
 * Builds the service module inside a Spring context over in-memory repositories and checks its two
 * parts: user-list management through IAppManager and per-application permission checks through
 * IAppPermissions. The constructor seeds the user-list links and an empty settings map. Each
 * permission test fills that map through permit before calling the checker, so the rules can
 * change between calls without rebuilding the context. JUnit creates a new instance for each test
 * method, so every test starts from the seeded links and no settings.
 */
package com.e1c.g5rt.server.service.appmanager;

import static com.e1c.g5rt.app.manager.domain.permissions.FsPermission.FsPermissionType.READ;
import static com.e1c.g5rt.app.manager.domain.permissions.FsPermission.FsPermissionType.WRITE;
import static org.junit.jupiter.api.Assertions.*;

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
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.server.appmanager.system.AppUserListRepository;
import com.e1c.g5rt.server.appmanager.system.ApplicationRepository;
import com.e1c.g5rt.server.appmanager.system.ApplicationSettings;
import com.e1c.g5rt.usermanager.api.IUserManagerFacade;
import com.e1c.g5rt.usermanager.api.InMemoryUserManager;
import com.e1c.g5rt.usermanager.api.UserListInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AppManagerModuleTest {

    private static final G5ApplicationId APP = new G5ApplicationId(UUID.randomUUID());
    private static final G5ApplicationId OTHER_APP = new G5ApplicationId(UUID.randomUUID());

    private final UserListInfo first = new UserListInfo(UUID.randomUUID(), "first");
    private final UserListInfo second = new UserListInfo(UUID.randomUUID(), "second");
    private final UserListInfo third = new UserListInfo(UUID.randomUUID(), "third");
    /**
     * Known to the user manager but linked only to OTHER_APP, so for APP it counts as not linked.
     */
    private final UserListInfo foreign = new UserListInfo(UUID.randomUUID(), "foreign");
    /**
     * Linked to OTHER_APP as its default but unknown to the user manager, so lookups of that
     * application's lists fail.
     */
    private final UUID unknown = UUID.randomUUID();
    /**
     * Passed by reference to ApplicationRepository, so permit changes what the checker reads on
     * its next call; while the map is empty, APP has no settings.
     */
    private final Map<G5ApplicationId, ApplicationSettings> settings = new HashMap<>();
    private final IAppManager appManager;
    private final IAppPermissions checker;

    AppManagerModuleTest() {
        // For APP, second is the default, third connects on login and first has neither flag; this
        // order is the one listings keep after the default.
        var links = new AppUserListRepository(List.of(new AppUserList(APP, first.id(), false, false),
                new AppUserList(APP, second.id(), true, false), new AppUserList(APP, third.id(), false, true),
                new AppUserList(OTHER_APP, foreign.id(), false, false), new AppUserList(OTHER_APP, unknown, true, false)));
        var context = new AnnotationConfigApplicationContext();
        // Both beans are registered before refresh, which creates them together with the
        // components the scan finds in the service package.
        context.registerBean(AppManagerSystem.class, () -> new AppManagerSystem(links, new ApplicationRepository(settings)));
        context.registerBean(IUserManagerFacade.class, () -> new InMemoryUserManager(List.of(first, second, third, foreign)));
        context.scan("com.e1c.g5rt.server.service.appmanager");
        context.refresh();
        appManager = context.getBean(IAppManager.class);
        // The provider returns Object, hence the cast; the checker is bound to APP, which is why
        // permit only writes APP's settings.
        checker = (IAppPermissions) context.getBean(IAppServiceProvider.class).get(APP);
    }

    /**
     * Reduces the lists to their names so that order and content are compared in one assertion.
     */
    private List<String> listNames(G5ApplicationId appId) {
        return appManager.listUserLists(appId, null).stream().map(list -> list.name()).toList();
    }

    private static void assertUserListNotFound(Executable call) {
        var e = assertThrows(AppManagerException.class, call);
        assertEquals(AppManagerException.AppManagerExceptionKind.UserListNotFound, e.getKind());
    }

    /**
     * Fixes the flags at env vars allowed, deployment info denied and all processes allowed, and
     * uses the same network rules for both SSH and HTTP. A null network or file-system argument
     * leaves that area unrestricted, as the tests below expect.
     */
    private void permit(NetworkPermissions network, List<FsPermission> fs, SqlPermissions sql) {
        settings.put(APP, new ApplicationSettings(new Permissions(true, false, true, network, network, fs, sql)));
    }

    private static InetSocketAddress address(String host, int port) {
        return InetSocketAddress.createUnresolved(host, port);
    }

    @Test
    void listsDefaultFirstThenRepositoryOrder() {
        // second is the default, so it comes first; first and third follow in the order they were
        // linked.
        assertEquals(List.of("second", "first", "third"), listNames(APP));
    }

    @Test
    void getsDefault() {
        assertEquals("second", appManager.getDefaultUserList(APP, null).name());
    }

    @Test
    void newDefaultTakesTheFlagFromTheOldOne() {
        // Setting third clears second's default flag, so second drops back to its linked place:
        // third, first, second.
        appManager.setDefaultUserList(APP, null, third.id());
        assertEquals("third", appManager.getDefaultUserList(APP, null).name());
        assertEquals(List.of("third", "first", "second"), listNames(APP));
    }

    @Test
    void setsConnectOnLogin() {
        // Flips both flags from their seeded values, so the reads prove the writes took effect.
        appManager.setConnectOnLogin(APP, null, first.id(), true);
        appManager.setConnectOnLogin(APP, null, third.id(), false);
        assertTrue(appManager.isConnectOnLogin(APP, null, first.id()) && !appManager.isConnectOnLogin(APP, null, third.id()));
    }

    @Test
    void readsConnectOnLogin() {
        assertTrue(appManager.isConnectOnLogin(APP, null, third.id()) && !appManager.isConnectOnLogin(APP, null, first.id()));
    }

    @Test
    void userListUnknownOrNotLinkedIsNotFound() {
        // unknown is neither linked to APP nor known to the user manager, and foreign is known but
        // linked only to OTHER_APP; both give UserListNotFound.
        for (var id : List.of(unknown, foreign.id())) {
            assertUserListNotFound(() -> appManager.setDefaultUserList(APP, null, id));
            assertUserListNotFound(() -> appManager.setConnectOnLogin(APP, null, id, true));
            assertUserListNotFound(() -> appManager.isConnectOnLogin(APP, null, id));
        }
        // OTHER_APP links unknown, which the user manager cannot find, so listing fails as a
        // whole; getting the default also fails, because the default is unknown.
        assertUserListNotFound(() -> listNames(OTHER_APP));
        assertUserListNotFound(() -> appManager.getDefaultUserList(OTHER_APP, null));
    }

    @Test
    void readsFlags() {
        permit(null, null, null);
        assertTrue(checker.canReadEnvVars());
        assertFalse(checker.canReadDeploymentInfo());
        assertTrue(checker.canAccessAllProcesses());
    }

    @Test
    void connectsToWhitelistedOrNotBlacklistedHosts() {
        permit(new NetworkPermissions(List.of("10.0.0.5:22", "db.example.com"), null), null, null);
        assertTrue(checker.canConnectSsh(address("10.0.0.5", 22)) && checker.canConnectHttp(address("db.example.com", 80)));
        assertFalse(checker.canConnectSsh(address("10.0.0.5", 2222)) || checker.canConnectSsh(address("a.db.example.com", 22)));
        permit(new NetworkPermissions(null, List.of("192.168.0.0/16")), null, null);
        assertFalse(checker.canConnectSsh(address("192.168.7.9", 22)));
        assertTrue(checker.canConnectHttp(address("10.0.0.6", 80)));
    }

    @Test
    void networkRulesOnResolvedAddressesPrecedenceAndMissingLists() throws Exception {
        // The same subnet is both white- and blacklisted, so this checks that a whitelist match
        // wins.
        permit(new NetworkPermissions(List.of("10.1.0.0/16"), List.of("10.1.0.0/16")), null, null);
        var resolved = InetAddress.getByAddress("intranet", new byte[] {10, 1, 2, 3});
        assertTrue(checker.canConnectHttp(new InetSocketAddress(resolved, 80)));
        // The same name, unresolved, has no IP to match the subnet, and while a whitelist is
        // present an unmatched host is denied.
        assertFalse(checker.canConnectHttp(address("intranet", 80)));
        permit(null, null, null);
        assertTrue(checker.canConnectSsh(address("10.0.0.5", 22)));
        // Rules with neither list throw IllegalStateException, whereas null rules allow
        // everything.
        permit(new NetworkPermissions(null, null), null, null);
        assertThrows(IllegalStateException.class, () -> checker.canConnectHttp(address("10.0.0.5", 80)));
    }

    @Test
    void readsAndWritesByPath() {
        // The deepest matching rule decides: /data/in gets READ from /data, and /data/out/file
        // gets WRITE from /data/out.
        permit(null, List.of(new FsPermission("/data", READ), new FsPermission("/data/out", WRITE)), null);
        assertTrue(checker.canAccessPath("/data/in") && checker.canWritePath("/data/out/file"));
        // Paths are normalized before matching, so /data/out/../in becomes /data/in and writing
        // there is denied.
        assertFalse(checker.canWritePath("/data/in") || checker.canWritePath("/data/out/../in"));
    }

    @Test
    void deepestPathRuleWinsThenWriteAndNoRuleDenies() {
        // /srv/conf READ is deeper than /srv WRITE and wins, and /etc has no rule, so it is
        // denied. /tmp and /var each have both kinds at one depth, and WRITE wins in either order.
        permit(null, List.of(new FsPermission("/srv", WRITE), new FsPermission("/srv/conf", READ),
                new FsPermission("/tmp", WRITE), new FsPermission("/tmp", READ),
                new FsPermission("/var", READ), new FsPermission("/var", WRITE)), null);
        assertFalse(checker.canWritePath("/srv/conf/app.properties") || checker.canAccessPath("/etc"));
        assertTrue(checker.canWritePath("/tmp/x") && checker.canWritePath("/var/x"));
        // With no file-system rules, every path, /etc included, is writable.
        permit(null, null, null);
        assertTrue(checker.canWritePath("/etc"));
    }

    @Test
    void sqlAllowedByWhitePatternsUnlessBlackPatternFound() {
        // Patterns are searched for, not matched whole: ^SELECT anchors itself, while DROP is
        // found mid-statement and denies it. DELETE matches no white pattern, so it is denied too.
        permit(null, null, new SqlPermissions(List.of(Pattern.compile("^SELECT ")), List.of(Pattern.compile("DROP "))));
        assertTrue(checker.isSqlAllowed("SELECT * FROM users"));
        assertFalse(checker.isSqlAllowed("SELECT 1; DROP TABLE users") || checker.isSqlAllowed("DELETE FROM users"));
        // An empty white list imposes no restriction, so with no black patterns even DROP is
        // allowed.
        permit(null, null, new SqlPermissions(List.of(), List.of()));
        assertTrue(checker.isSqlAllowed("DROP TABLE users"));
        permit(null, null, new SqlPermissions(List.of(), List.of(Pattern.compile("DROP "))));
        assertTrue(checker.isSqlAllowed("SELECT 1") && !checker.isSqlAllowed("DROP TABLE users"));
    }

    @Test
    void applicationWithoutSettingsFails() {
        // No permit call, so APP has no settings and the check throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, checker::canReadEnvVars);
    }
}
