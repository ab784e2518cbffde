// Stand-in: the settings are read from the host's map on every call.
package com.e1c.g5rt.server.appmanager.system;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.Map;
import java.util.Optional;

public record ApplicationRepository(Map<G5ApplicationId, ApplicationSettings> settings) {

    public Optional<ApplicationSettings> findSettings(G5ApplicationId appId) {
        return Optional.ofNullable(settings.get(appId));
    }
}
