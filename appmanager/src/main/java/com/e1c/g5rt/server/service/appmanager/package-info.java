/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.server.service.appmanager;

import com.e1c.annotations.ParametersAreNonnullByDefault;
