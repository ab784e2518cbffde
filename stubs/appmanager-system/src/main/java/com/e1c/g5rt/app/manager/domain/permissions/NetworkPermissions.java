// Stand-in for the server's type of this name.
package com.e1c.g5rt.app.manager.domain.permissions;

import inet.ipaddr.HostName;
import inet.ipaddr.HostNameException;

import java.util.List;

public record NetworkPermissions(List<String> getWhitelist, List<String> getBlacklist) {

    public List<HostName> getVerifiedWhitelist() {
        return verify(getWhitelist);
    }

    public List<HostName> getVerifiedBlacklist() {
        return verify(getBlacklist);
    }

    private static List<HostName> verify(List<String> hosts) {
        return hosts.stream().map(host -> {
            var hostName = new HostName(host);
            try {
                hostName.validate();
            } catch (HostNameException e) {
                throw new IllegalArgumentException("Invalid host entry '" + host + "'", e);
            }
            return hostName;
        }).toList();
    }
}
