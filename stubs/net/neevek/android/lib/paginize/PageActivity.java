/*
 * Replacement for Paginize's PageActivity (not served by any registry): holds a stack of pages;
 * only the top one's view is visible. Configuration and saved-state callbacks go to every page.
 */
package net.neevek.android.lib.paginize;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PageActivity extends Activity {
    private final List<Page> pages = new ArrayList<>();
    private FrameLayout container;

    void pushPage(Page page) {
        if (container == null) {
            container = new FrameLayout(this);
            setContentView(container);
        }
        Page top = getTopPage();
        if (top != null) {
            top.getView().setVisibility(View.GONE);
            top.onHide();
        }
        pages.add(page);
        container.addView(page.getView());
        page.onShow();
    }

    public Page getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Page page : pages) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Page page : pages) {
            page.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (Page page : pages) {
            page.onRestoreInstanceState(savedInstanceState);
        }
    }
}
