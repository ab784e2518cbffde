// Stand-in for the server's type of this name.
package com.e1c.g5rt.app.manager.domain.permissions;

import java.nio.file.Path;

public record FsPermission(String path, FsPermissionType getPermissionType) {

    public Path getAbsoluteNormalizedPath() {
        return Path.of(path).toAbsolutePath().normalize();
    }

    public enum FsPermissionType {
        READ,
        WRITE
    }
}
