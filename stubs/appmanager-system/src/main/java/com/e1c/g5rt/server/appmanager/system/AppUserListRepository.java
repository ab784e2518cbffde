// Stand-in: the links are kept in memory, in the order given.
package com.e1c.g5rt.server.appmanager.system;

import com.e1c.g5rt.app.manager.domain.userlist.AppUserList;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class AppUserListRepository {

    private final List<AppUserList> links;

    public AppUserListRepository(Collection<AppUserList> links) {
        this.links = new ArrayList<>(links);
    }

    public List<AppUserList> listByApplication(G5ApplicationId appId) {
        return links.stream().filter(link -> link.appId().equals(appId)).toList();
    }

    public AppUserList getDefault(G5ApplicationId appId) {
        return listByApplication(appId).stream().filter(AppUserList::isDefault).findFirst().orElseThrow();
    }

    public Optional<AppUserList> find(UUID userListId, G5ApplicationId appId) {
        return listByApplication(appId).stream().filter(link -> link.userListId().equals(userListId)).findFirst();
    }

    /** Replaces the stored link; a new default one takes the flag from the application's other links. */
    public void update(AppUserList link) {
        links.replaceAll(stored -> !stored.appId().equals(link.appId()) ? stored
                : stored.userListId().equals(link.userListId()) ? link
                : link.isDefault() ? AppUserList.newBuilder(stored).withDefault(false).createAppUserList()
                : stored);
    }
}
