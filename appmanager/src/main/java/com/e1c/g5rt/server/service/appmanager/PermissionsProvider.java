/*
 * Supplies per-application permission checkers as a Spring bean. get delegates to
 * createPermissionsChecker, which builds an AppPermissionsChecker bound to the shared
 * appManagerSystem and the given id. Nothing is cached, so each call returns a new instance.
 */
package com.e1c.g5rt.server.service.appmanager;

import com.e1c.g5rt.appengine.core.permissions.espi.IAppPermissions;
import com.e1c.g5rt.appengine.core.runtime.espi.IAppServiceProvider;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("AppManager.Service.PermissionsProvider")
final class PermissionsProvider implements IAppServiceProvider<IAppPermissions> {

    private final AppManagerSystem appManagerSystem;

    @Autowired
    PermissionsProvider(AppManagerSystem appManagerSystem) {
        this.appManagerSystem = appManagerSystem;
    }

    public IAppPermissions createPermissionsChecker(G5ApplicationId appId) {
        return new AppPermissionsChecker(appManagerSystem, appId);
    }

    @Override
    public Object get(G5ApplicationId appId) {
        return createPermissionsChecker(appId);
    }

}
