// Stand-in for the server's type of this name.
package com.e1c.g5rt.server.appmanager.system;

public record AppManagerSystem(AppUserListRepository appUserLists, ApplicationRepository applications) {}
