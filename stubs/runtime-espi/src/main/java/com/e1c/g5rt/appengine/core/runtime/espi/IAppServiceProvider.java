// Stand-in for the server's type of this name.
package com.e1c.g5rt.appengine.core.runtime.espi;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

public interface IAppServiceProvider<T> {

    Object get(G5ApplicationId appId);
}
