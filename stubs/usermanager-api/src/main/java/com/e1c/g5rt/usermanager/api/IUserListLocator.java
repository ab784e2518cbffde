// Stand-in for the server's type of this name.
package com.e1c.g5rt.usermanager.api;

import java.util.Optional;
import java.util.UUID;

public interface IUserListLocator {

    Optional<UserListInfo> findById(UUID id);
}
