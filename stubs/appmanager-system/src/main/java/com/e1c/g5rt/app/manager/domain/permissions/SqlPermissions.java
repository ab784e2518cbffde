// Stand-in for the server's type of this name.
package com.e1c.g5rt.app.manager.domain.permissions;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The SQL statements an application may and may not run.
 */
public record SqlPermissions(List<Pattern> getWhitePatterns, List<Pattern> getBlackPatterns) {}
