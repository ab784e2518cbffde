/*
 * Answers runtime permission questions for one application: environment and deployment reads,
 * process access, SSH and HTTP targets, file paths and SQL text. Each public method calls
 * getPermissions, which fetches the application's settings from appManagerSystem again, so answers
 * follow the current settings rather than a snapshot taken at construction. For every rule group a
 * null value means unrestricted. Network checks run through isAddressAllowed, matchesHostList and
 * matchesHost, and file checks through findFsPermission and isMoreSpecificPermission.
 */
package com.e1c.g5rt.server.service.appmanager;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.app.manager.domain.permissions.FsPermission;
import com.e1c.g5rt.app.manager.domain.permissions.NetworkPermissions;
import com.e1c.g5rt.app.manager.domain.permissions.Permissions;
import com.e1c.g5rt.appengine.core.permissions.espi.IAppPermissions;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;

import inet.ipaddr.HostName;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

final class AppPermissionsChecker implements IAppPermissions {

    private final AppManagerSystem appManagerSystem;
    /**
     * Fixed for the checker's lifetime; PermissionsProvider creates a separate checker for each
     * application id.
     */
    private final G5ApplicationId appId;

    AppPermissionsChecker(
            AppManagerSystem appManagerSystem,
            G5ApplicationId appId
    ) {
        this.appManagerSystem = appManagerSystem;
        this.appId = appId;
    }

    @Override
    public boolean canReadEnvVars() {
        return getPermissions(appId).isEnvVarReadAllowed();
    }

    @Override
    public boolean canReadDeploymentInfo() {
        return getPermissions(appId).isDeploymentInfoReadAllowed();
    }

    @Override
    public boolean canAccessAllProcesses() {
        return getPermissions(appId).isAllAccessToProcessesAllowed();
    }

    @Override
    public boolean canConnectSsh(InetSocketAddress address) {
        var sshPermissions = getPermissions(appId).getSshPermissions();
        if (sshPermissions == null) {
            // null => no restrictions
            return true;
        }
        return isAddressAllowed(sshPermissions, address);
    }

    @Override
    public boolean canConnectHttp(InetSocketAddress address) {
        var httpPermissions = getPermissions(appId).getHttpPermissions();
        if (httpPermissions == null) {
            // null => no restrictions
            return true;
        }
        return isAddressAllowed(httpPermissions, address);
    }

    @Override
    public boolean canAccessPath(String path) {
        var fsPermissions = getPermissions(appId).getFsPermissions();
        if (fsPermissions == null) {
            // null => no restrictions
            return true;
        }
        return findFsPermission(path, fsPermissions) != null;
    }

    @Override
    public boolean canWritePath(String path) {
        var fsPermissions = getPermissions(appId).getFsPermissions();
        if (fsPermissions == null) {
            // null => no restrictions
            return true;
        }
        var foundPermission = findFsPermission(path, fsPermissions);
        // A path is writable only when the most specific covering entry is WRITE, so a deeper READ
        // entry overrides a writable parent.
        return foundPermission != null
            && foundPermission.getPermissionType() == FsPermission.FsPermissionType.WRITE;
    }

    @Override
    public boolean isSqlAllowed(String sql) {
        var sqlPermissions = getPermissions(appId).getSqlPermissions();
        if (sqlPermissions == null) {
            // null => no restrictions
            return true;
        }

        if (sqlPermissions.getBlackPatterns().isEmpty()
                && sqlPermissions.getWhitePatterns().isEmpty()) {
            // Both patterns lists are empty => no restrictions
            return true;
        }

        // The blacklist is checked first and wins, so with black DROP and white SELECT the text
        // "SELECT 1; DROP t" is rejected. asPredicate uses find, so an unanchored pattern matches
        // any substring.
        for (Pattern pattern : sqlPermissions.getBlackPatterns()) {
            if (pattern.asPredicate().test(sql)) {
                // Detected SQL statement from black list => request not allowed
                return false;
            }
        }

        for (Pattern pattern : sqlPermissions.getWhitePatterns()) {
            if (pattern.asPredicate().test(sql)) {
                // Detected SQL statement from white list => request allowed
                return true;
            }
        }
        // No patterns matched => request allowed only when there is no whitelist
        return sqlPermissions.getWhitePatterns().isEmpty();
    }

    /**
     * The whitelist takes precedence; when it is non-null the blacklist is never consulted.
     * Matching uses the verified lists. With neither list set the settings are inconsistent, and
     * IllegalStateException is thrown.
     */
    private boolean isAddressAllowed(NetworkPermissions networkPermissions, InetSocketAddress address) {
        if (networkPermissions.getWhitelist() != null) {
            return matchesHostList(address, networkPermissions.getVerifiedWhitelist());
        }
        if (networkPermissions.getBlacklist() != null) {
            return !matchesHostList(address, networkPermissions.getVerifiedBlacklist());
        }
        throw new IllegalStateException("Incorrect " + networkPermissions);
    }

    /**
     * An address passes if any entry matches either the host string as given or, when the socket
     * address is resolved, its numeric IP. So an IP entry also admits a request made by a host
     * name that resolved to that IP.
     */
    private boolean matchesHostList(InetSocketAddress address, List<HostName> hosts) {
        int sockPort = address.getPort();
        HostName sockHost = new HostName(address.getHostString());
        HostName sockAddr = null;
        if (address.getAddress() != null) {
            // Also match against the resolved IP address
            sockAddr = new HostName(address.getAddress().getHostAddress());
        }

        for (HostName host : hosts) {
            if (matchesHost(host, sockHost, sockPort)) {
                return true;
            }
            if (sockAddr != null && matchesHost(host, sockAddr, sockPort)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesHost(HostName permissionsHost, HostName socketHost, int socketPort) {
        var portNumber = permissionsHost.getPort();
        if (portNumber != null && !portNumber.equals(socketPort)) {
            return false;
        }
        if (permissionsHost.isAddressString()) {
            if (!socketHost.isAddressString()) {
                return false;
            }
            return permissionsHost.asAddressString().contains(socketHost.asAddressString());
        }
        return Objects.equals(permissionsHost.getHost(), socketHost.getHost());
    }

    @Nullable
    private FsPermission findFsPermission(String path, List<FsPermission> fsPermissions) {
        // Relative paths resolve against the process working directory, and normalize removes .
        // and .. before comparing. Path.startsWith compares whole name elements, so /data/app
        // covers /data/app/x but not /data/application.
        var desiredPath = Paths.get(path).toAbsolutePath().normalize();
        FsPermission foundPermission = null;
        // Keeps the most specific covering entry. With /data WRITE and /data/app READ, the path
        // /data/app/x resolves to the READ entry. When no entry covers the path the result is
        // null, which both callers treat as denied.
        for (var permission : fsPermissions) {
            var permissionPath = permission.getAbsoluteNormalizedPath();
            if (desiredPath.startsWith(permissionPath)
                    && isMoreSpecificPermission(foundPermission, permission)) {
                foundPermission = permission;
            }
        }
        return foundPermission;
    }

    private static boolean isMoreSpecificPermission(@Nullable FsPermission past, FsPermission now) {
        if (past == null) {
            // Previous item does not exist => current item is more specific
            return true;
        }
        var nowPathLength = now.getAbsoluteNormalizedPath().getNameCount();
        var pastPathLength = past.getAbsoluteNormalizedPath().getNameCount();
        if (nowPathLength > pastPathLength) {
            // now path is longer => it is more specific
            return true;
        }
        // At equal depth a WRITE entry replaces an earlier match but a READ entry never does, so
        // WRITE wins regardless of list order.
        if (nowPathLength == pastPathLength && now.getPermissionType() == FsPermission.FsPermissionType.WRITE) {
            // If lengths are equal, 'write' permission is more specific than 'read' permission
            return true;
        }
        return false;
    }

    @Nonnull
    private Permissions getPermissions(G5ApplicationId appId) {
        // An unknown application id raises IllegalArgumentException, and settings without
        // permissions fail requireNonNull with a NullPointerException.
        var applicationSettings = appManagerSystem.applications().findSettings(appId)
                .orElse(null);
        if (applicationSettings == null) {
            throw new IllegalArgumentException("Cannot find application " + appId);
        }
        return Objects.requireNonNull(applicationSettings.permissions());
    }
}
