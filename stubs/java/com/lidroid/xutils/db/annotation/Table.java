// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. Marks the table an entity class is stored in (default: the class name with dots as underscores).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
