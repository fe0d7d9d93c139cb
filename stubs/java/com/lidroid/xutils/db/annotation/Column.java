// Stand-in for xUtils 2 DbUtils (not served by any registry): written from this project's call
// sites. Marks the column a field is stored in (default: the field name).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * xUtils 2 also declares defaultValue here.
     */
    String column() default "";
}
