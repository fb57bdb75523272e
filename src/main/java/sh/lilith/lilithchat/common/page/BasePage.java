/*
 * Base of the chat library's pages: a toolbar over a content area that shows one of three states
 * (loading, content, or an empty state whose button retries). Subclasses insert their layout into
 * lilithchat_sdk_layout_content_container and keep per-page arguments in getBundle().
 */
package sh.lilith.lilithchat.common.page;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import net.neevek.android.lib.paginize.Page;
import net.neevek.android.lib.paginize.PageActivity;
import net.neevek.android.lib.paginize.annotation.InjectViewByName;
import net.neevek.android.lib.paginize.annotation.PageLayoutName;

/**
 * Paginize injects the fields below from this layout by name during super(context). The
 * constructor relies on them already being set when it adds its listeners.
 */
@PageLayoutName("lilithchat_sdk_base_page")
public abstract class BasePage extends Page {
    @InjectViewByName("lilithchat_sdk_toolbar")
    private Toolbar toolbar;
    @InjectViewByName("lilithchat_sdk_layout_content_container")
    private ViewGroup contentView;
    @InjectViewByName("lilithchat_sdk_loading")
    private View loadingView;
    /**
     * The whole empty-state view acts as the retry button.
     */
    @InjectViewByName("lilithchat_sdk_retry")
    private View emptyView;

    /**
     * Starts empty with each page and holds that page's arguments only in memory.
     */
    private final Bundle bundle = new Bundle();

    public BasePage(PageActivity context) {
        super(context);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onToolbarMenuItemClick(item);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        // Each page starts on its content, not on loading.
        showContent();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(int titleRes) {
        toolbar.setTitle(titleRes);
    }

    public void inflateMenu(int menuRes) {
        toolbar.inflateMenu(menuRes);
    }

    public void showLoading() {
        showState(loadingView);
    }

    public void showEmptyState() {
        showState(emptyView);
    }

    public void showContent() {
        showState(contentView);
    }

    private void showState(View shown) {
        // After each call exactly one of the three views is visible; a view that was not injected
        // would throw here.
        for (View view : new View[]{contentView, loadingView, emptyView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Called by the empty state's button. */
    public boolean onRetry() {
        // The default does nothing. The click listener ignores the returned value, so overriding
        // is the only way to react.
        return false;
    }

    public boolean onToolbarMenuItemClick(MenuItem menuItem) {
        // Returning false tells the Toolbar the item click was not handled.
        return false;
    }
}
