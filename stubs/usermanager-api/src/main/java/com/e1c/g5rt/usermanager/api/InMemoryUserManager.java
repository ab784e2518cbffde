// Stand-in for the server's user manager: it knows the user lists it is built from.
package com.e1c.g5rt.usermanager.api;

import java.util.Collection;

public record InMemoryUserManager(Collection<UserListInfo> userLists) implements IUserManagerFacade {

    @Override
    public IUserListLocator userListLocator() {
        return id -> userLists.stream().filter(userList -> userList.id().equals(id)).findFirst();
    }
}
