// Stand-in for the server's type of this name.
package com.e1c.g5rt.appengine.core.permissions.espi;

import java.net.InetSocketAddress;

/**
 * What an application may do.
 */
public interface IAppPermissions {

    boolean canReadEnvVars();

    boolean canReadDeploymentInfo();

    boolean canAccessAllProcesses();

    boolean canConnectSsh(InetSocketAddress address);

    boolean canConnectHttp(InetSocketAddress address);

    boolean canAccessPath(String path);

    boolean canWritePath(String path);

    boolean isSqlAllowed(String sql);
}
