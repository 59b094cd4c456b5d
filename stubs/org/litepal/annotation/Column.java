/* Stand-in for LitePal (org.litepal.annotation.Column): marks a model field that is not stored. */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** True keeps the field out of the model's table. */
    boolean ignore() default false;
}
