/*
 * Bridges the application manager's per-application user-list records with the user manager's
 * catalogue of user lists, and exposes this as a Spring bean implementing IAppManager. Each method
 * resolves or checks a user-list id against the user manager's locator and against
 * appManagerSystem's appUserLists store for the given application. It then reads the app-side
 * record, or writes back a builder copy of it. An id missing from either side ends in an
 * AppManagerException of kind UserListNotFound.
 */
package com.e1c.g5rt.server.service.appmanager;

import com.e1c.g5rt.app.manager.domain.userlist.AppUserList;
import com.e1c.g5rt.appengine.core.appmanager.espi.AppManagerException;
import com.e1c.g5rt.appengine.core.appmanager.espi.IAppManager;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.appengine.core.variant.shared.identity.IPrincipal;
import com.e1c.g5rt.appengine.core.variant.shared.identity.UserList;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.server.service.shared.userlist.UserListMapper;
import com.e1c.g5rt.usermanager.api.IUserManagerFacade;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under an explicit bean name, and Spring builds this package-private class through the
 * package the module opens to it.
 */
@Component("AppManager.Service.AppManagerService")
final class AppManagerService implements IAppManager {

    private final AppManagerSystem appManagerSystem;
    private final IUserManagerFacade userManagerFacade;

    @Autowired
    AppManagerService(AppManagerSystem appManagerSystem, IUserManagerFacade userManagerFacade) {
        this.appManagerSystem = appManagerSystem;
        this.userManagerFacade = userManagerFacade;
    }

    @Override
    public List<UserList> listUserLists(G5ApplicationId appId, IPrincipal principal) {
        // Sorts the app-side records, then swaps each for the user manager's list with the same id
        // and maps it to the shared UserList type. A single unresolved id aborts the whole call
        // with UserListNotFound instead of being skipped. The comparator puts isDefault true
        // first, and because sorted is stable on an ordered list stream the rest keep store order,
        // e.g. [A false, B true, C false] becomes [B, A, C].
        return appManagerSystem.appUserLists().listByApplication(appId).stream()
                                            // используем sort, чтобы поднять избранный список наверх
                                            .sorted((left, right) -> Boolean.compare(right.isDefault(), left.isDefault()))
                                            .map(appUserList -> userManagerFacade
                                                                         .userListLocator()
                                                                         .findById(appUserList.userListId())
                                                                         .orElseThrow(() -> new AppManagerException(
                                                                                 "",
                                                                                 AppManagerException.AppManagerExceptionKind.UserListNotFound
                                                                         )))
                                            .map(UserListMapper::toUserList)
                                            .collect(Collectors.toList());
    }

    @Override
    public UserList getDefaultUserList(G5ApplicationId appId, IPrincipal principal) {
        // Takes the default record from the app-side store, then requires that its user-list id
        // still resolves in the user manager; a dangling id becomes UserListNotFound.
        AppUserList appUserList = appManagerSystem.appUserLists().getDefault(appId);

        return userManagerFacade.userListLocator()
                                .findById(appUserList.userListId())
                                .map(UserListMapper::toUserList)
                                .orElseThrow(
                                        () -> new AppManagerException(
                                                "",
                                                AppManagerException.AppManagerExceptionKind.UserListNotFound
                                        ));
    }

    @Override
    public void setDefaultUserList(G5ApplicationId appId, IPrincipal principal, UUID userListId) {
        // Проверяем ещё до работы с репозиторием, нужно ли вообще что-то делать.
        if (userManagerFacade.userListLocator().findById(userListId).isEmpty()) {
            throw new AppManagerException("", AppManagerException.AppManagerExceptionKind.UserListNotFound);
        }
        // The record is looked up by both user-list id and appId, so a list that exists in the
        // user manager but is not attached to this application still fails. The copy sets only
        // this record's default flag; no other record of the application is changed here.
        appManagerSystem.appUserLists()
                        .find(userListId, appId)
                        .ifPresentOrElse(appUserList -> {
                            appManagerSystem.appUserLists()
                                            .update(AppUserList.newBuilder(appUserList)
                                                                 .withDefault(true)
                                                                 .createAppUserList());
                        }, () -> {
                            throw new AppManagerException(
                                    "",
                                    AppManagerException.AppManagerExceptionKind.UserListNotFound
                            );
                        });
    }

    @Override
    public void setConnectOnLogin(G5ApplicationId appId, IPrincipal principal, UUID userListId, boolean value) {
        if (userManagerFacade.userListLocator().findById(userListId).isEmpty()) {
            throw new AppManagerException("", AppManagerException.AppManagerExceptionKind.UserListNotFound);
        }
        // Same two-step existence check as setDefaultUserList, then stores a builder copy of the
        // found record with only connectOnLogin replaced by value.
        appManagerSystem.appUserLists()
                        .find(userListId, appId)
                        .ifPresentOrElse(appUserList -> {
                            appManagerSystem.appUserLists()
                                            .update(AppUserList.newBuilder(appUserList)
                                                    .withConnectOnLogin(value)
                                                    .createAppUserList());
                        }, () -> {
                            throw new AppManagerException(
                                    "",
                                    AppManagerException.AppManagerExceptionKind.UserListNotFound);
                        });
    }

    @Override
    public boolean isConnectOnLogin(G5ApplicationId appId, IPrincipal principal, UUID userListId) {
        if (userManagerFacade.userListLocator().findById(userListId).isEmpty()) {
            throw new AppManagerException("", AppManagerException.AppManagerExceptionKind.UserListNotFound);
        }
        // The flag comes from the app-side record for this application; the check above only
        // proves the list exists in the user manager.
        return appManagerSystem.appUserLists()
                               .find(userListId, appId)
                               .orElseThrow(() -> {
                                   throw new AppManagerException(
                                           "",
                                           AppManagerException.AppManagerExceptionKind.UserListNotFound
                                   );
                               })
                               .connectOnLogin();
    }

}
