// Stand-in: the annotated element is never null.
package com.e1c.annotations;

public @interface Nonnull {}
