// Stand-in for the server's type of this name.
package com.e1c.g5rt.server.service.shared.userlist;

import com.e1c.g5rt.appengine.core.variant.shared.identity.UserList;
import com.e1c.g5rt.usermanager.api.UserListInfo;

public final class UserListMapper {

    public static UserList toUserList(UserListInfo userList) {
        return new UserList(userList.id(), userList.name());
    }
}
