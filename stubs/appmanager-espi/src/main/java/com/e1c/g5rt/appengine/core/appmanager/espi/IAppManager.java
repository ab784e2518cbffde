// Stand-in for the server's type of this name.
package com.e1c.g5rt.appengine.core.appmanager.espi;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.appengine.core.variant.shared.identity.IPrincipal;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserList;

import java.util.List;
import java.util.UUID;

public interface IAppManager {

    List<UserList> listUserLists(G5ApplicationId appId, IPrincipal principal);

    UserList getDefaultUserList(G5ApplicationId appId, IPrincipal principal);

    void setDefaultUserList(G5ApplicationId appId, IPrincipal principal, UUID userListId);

    void setConnectOnLogin(G5ApplicationId appId, IPrincipal principal, UUID userListId, boolean value);

    boolean isConnectOnLogin(G5ApplicationId appId, IPrincipal principal, UUID userListId);
}
