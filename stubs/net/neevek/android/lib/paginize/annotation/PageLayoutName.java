/*
 * Replacement for Paginize's annotation (not served by any registry): names the layout a Page
 * class inflates as its root view.
 */
package net.neevek.android.lib.paginize.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageLayoutName {
    String value();
}
