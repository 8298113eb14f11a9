/* Replacement for JPTabBar's @SeleIcons, written for this project: marks the host activity's static
 * int[] field that holds the selected tab icons (drawable ids). */
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SeleIcons {
}
