// Stand-in for the server's type of this name.
package com.e1c.g5rt.appengine.core.variant.shared.identity;

import java.util.UUID;

public record UserList(UUID id, String name) {}
