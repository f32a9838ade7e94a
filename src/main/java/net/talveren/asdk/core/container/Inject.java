/*
 * Marks the one constructor that Binder calls with its parameters resolved from bindings; it is
 * kept at runtime so reflection can see it.
 */
package net.talveren.asdk.core.container;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.CONSTRUCTOR })
public @interface Inject {
}
