// Stand-in: the annotated element may be null.
package com.e1c.annotations;

public @interface Nullable {}
