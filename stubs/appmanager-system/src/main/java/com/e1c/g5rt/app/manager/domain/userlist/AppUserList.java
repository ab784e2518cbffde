// Stand-in for the server's type of this name.
package com.e1c.g5rt.app.manager.domain.userlist;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.UUID;

public record AppUserList(G5ApplicationId appId, UUID userListId, boolean isDefault, boolean connectOnLogin) {

    public static Builder newBuilder(AppUserList source) {
        return new Builder(source);
    }

    public static final class Builder {

        private AppUserList value;

        private Builder(AppUserList source) {
            this.value = source;
        }

        public Builder withDefault(boolean isDefault) {
            value = new AppUserList(value.appId, value.userListId, isDefault, value.connectOnLogin);
            return this;
        }

        public Builder withConnectOnLogin(boolean connectOnLogin) {
            value = new AppUserList(value.appId, value.userListId, value.isDefault, connectOnLogin);
            return this;
        }

        public AppUserList createAppUserList() {
            return value;
        }
    }
}
