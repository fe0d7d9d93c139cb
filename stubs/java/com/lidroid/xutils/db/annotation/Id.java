// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. Marks the primary-key field (an int/long key autoincrements when 0).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
