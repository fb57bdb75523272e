/*
 * Replacement for Paginize's Page (not served by any registry): a screen inside a PageActivity.
 * The constructor builds the view from the class chain's annotations, top class first
 * (@PageLayoutName sets the root, @InsertPageLayoutByName inflates into a named parent), then
 * injects every @InjectViewByName field; names resolve in the activity's package.
 */
package net.neevek.android.lib.paginize;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.neevek.android.lib.paginize.annotation.InjectViewByName;
import net.neevek.android.lib.paginize.annotation.InsertPageLayoutByName;
import net.neevek.android.lib.paginize.annotation.PageLayoutName;

public abstract class Page {
    private final PageActivity context;
    private View view;

    public Page(PageActivity context) {
        this.context = context;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = getClass(); c != Page.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            PageLayoutName layout = c.getAnnotation(PageLayoutName.class);
            if (layout != null) {
                view = context.getLayoutInflater().inflate(id(layout.value(), "layout"), null);
            }
            InsertPageLayoutByName insert = c.getAnnotation(InsertPageLayoutByName.class);
            if (insert != null) {
                ViewGroup parent = view.findViewById(id(insert.parent(), "id"));
                context.getLayoutInflater().inflate(id(insert.value(), "layout"), parent, true);
            }
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                InjectViewByName inject = field.getAnnotation(InjectViewByName.class);
                if (inject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(this, view.findViewById(id(inject.value(), "id")));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    private int id(String name, String type) {
        int id = getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no " + type + " named " + name);
        }
        return id;
    }

    public PageActivity getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public View getView() {
        return view;
    }

    /**
     * Puts this page on top of its activity's pages.
     */
    public void show(boolean animated) {
        // The animated flag is ignored in this stub, so the new page appears at once; Paginize can
        // animate the push when it is true.
        context.pushPage(this);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
