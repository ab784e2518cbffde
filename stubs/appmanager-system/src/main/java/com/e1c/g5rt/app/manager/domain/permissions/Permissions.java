// Stand-in for the server's type of this name.
package com.e1c.g5rt.app.manager.domain.permissions;

import java.util.List;

public record Permissions(
        boolean isEnvVarReadAllowed,
        boolean isDeploymentInfoReadAllowed,
        boolean isAllAccessToProcessesAllowed,
        NetworkPermissions getSshPermissions,
        NetworkPermissions getHttpPermissions,
        List<FsPermission> getFsPermissions,
        SqlPermissions getSqlPermissions
) {}
