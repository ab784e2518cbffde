// Stand-in for the server's type of this name.
package com.e1c.g5rt.server.appmanager.system;

import com.e1c.g5rt.app.manager.domain.permissions.Permissions;

public record ApplicationSettings(Permissions permissions) {}
