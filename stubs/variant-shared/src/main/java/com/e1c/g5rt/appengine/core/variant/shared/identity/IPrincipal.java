// Stand-in for the server's type of this name.
package com.e1c.g5rt.appengine.core.variant.shared.identity;

public interface IPrincipal {}
