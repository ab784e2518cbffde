// Stand-in for the server's type of this name.
package com.e1c.g5rt.usermanager.api;

public interface IUserManagerFacade {

    IUserListLocator userListLocator();
}
