/*
 * Replacement for Paginize's annotation (not served by any registry): names a layout that a Page
 * subclass inflates into the view with id name `parent` of the layouts above it.
 */
package net.neevek.android.lib.paginize.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InsertPageLayoutByName {
    String value();

    String parent();
}
