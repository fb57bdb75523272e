/*
 * Drives the SDK's web pages, terms screen, sharing and wheel picker from a plain Activity built
 * before each test. Started activities are taken from Robolectric's shadow queue and built by
 * hand, so each test controls when a screen appears and calls the WebView client hooks directly.
 * Share outcomes land in results through callback in call order, and install makes a package
 * resolvable for a given intent.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galnotra.sdk.base.activity.SDKBrowserActivity;
import com.galnotra.sdk.base.activity.SDKBrowserInProcessActivity;
import com.galnotra.sdk.base.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Web pages, the terms screen, Discord and Instagram sharing, and the wheel picker, from the game's side. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    private Activity game;
    /**
     * Each entry is {isSuccess, code}, so tests index it by the position of the share call.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final SDKRemoteCallback callback = new SDKRemoteCallback() {
        @Override
        public void onResult(boolean isSuccess, int code, Bundle data) {
            results.add(new Object[]{isSuccess, code});
        }
    };

    @Before
    public void start() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private File picture() throws Exception {
        // The file only needs to exist with some content so that the share code has a real path to
        // turn into a URI.
        File file = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Makes an app present, with an activity that takes the intent. */
    private void install(String pkg, Intent takes) {
        // Both steps are needed: installPackage makes the package known, and
        // addResolveInfoForIntent makes the given intent resolve to an activity in it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(game.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".ShareActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(takes, resolve);
    }

    @Test
    public void browserPageOpensOnTheControllerWithTheVipBridge() {
        LilithSDK.getInstance().startBrowserActivity(game, "https://127.0.0.1/vip", "VIP");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKBrowserActivity.class.getName(), intent.getComponent().getClassName());
        SDKBrowserActivity page = Robolectric.buildActivity(SDKBrowserActivity.class, intent).setup().get();
        // The page's controller owns the WebView; the shadow's last loaded URL shows the page
        // loaded exactly the URL passed in.
        WebView web = page.controller.getWebViewInstance();
        assertEquals("https://127.0.0.1/vip", shadowOf(web).getLastLoadedUrl());
        assertEquals("VIP", ((android.widget.TextView) page.findViewById(R.id.tv_title)).getText().toString());

        String[] got = new String[1];
        // The callback registered under "test" receives both strings that the page's JS interface
        // passes to getParamString, and it is removed so it does not stay on the shared helper
        // after this test.
        VipJsCallbackHelper.getInstance().addCallback("test", (a, b) -> got[0] = a + "=" + b);
        ((VipJsCallbackHelper) shadowOf(web).getJavascriptInterface(VipJsCallbackHelper.getJsInterfaceName())).getParamString("gift", "1");
        VipJsCallbackHelper.getInstance().removeCallback("test");
        assertEquals("gift=1", got[0]);

        // a failed load shows the error panel through the wrapped client; retry hides it and reloads
        web.getWebViewClient().onReceivedError(web, -2, "down", "https://127.0.0.1/vip");
        View error = page.findViewById(R.id.layout_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        page.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());

        // startBrowserInPorcessActivity with a null title opens the other activity class instead
        // of SDKBrowserActivity.
        LilithSDK.getInstance().startBrowserInPorcessActivity(game, "https://127.0.0.1/help", null);
        assertEquals(SDKBrowserInProcessActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** An intent link that no app takes falls back to its web page, never to a local file; a cleared history keeps no earlier page. */
    @Test
    public void intentFallbackIsAWebPageAndClearedHistoryDropsThePreviousPage() {
        LilithSDK.getInstance().startBrowserActivity(game, "https://127.0.0.1/vip", "VIP");
        SDKBrowserActivity page = Robolectric.buildActivity(SDKBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = page.controller.getWebViewInstance();
        // Returning true means the client handled the intent link itself; the file: fallback is
        // not loaded, so the last URL is still the vip page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=app;S.browser_fallback_url=file%3A%2F%2F%2Fdata%2Fpage.html;end"));
        assertEquals("https://127.0.0.1/vip", shadowOf(web).getLastLoadedUrl());
        // The same link with an https fallback does load that fallback address.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=app;S.browser_fallback_url=https%3A%2F%2F127.0.0.1%2Fapp;end");
        assertEquals("https://127.0.0.1/app", shadowOf(web).getLastLoadedUrl());

        // the history is cleared once the new page is in it, not when it starts, which leaves the old one
        page.controller.loadUrlClearHistory(true, "https://127.0.0.1/home");
        web.getWebViewClient().onPageStarted(web, "https://127.0.0.1/home", null);
        assertFalse(shadowOf(web).wasClearHistoryCalled());
        web.getWebViewClient().onPageFinished(web, "https://127.0.0.1/home");
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    /** A page's file input gets the chosen file, and null when the chooser is cancelled. */
    @Test
    public void pageFileInputGetsTheChosenFile() {
        LilithSDK.getInstance().startBrowserActivity(game, "https://127.0.0.1/upload", "Upload");
        SDKBrowserActivity page = Robolectric.buildActivity(SDKBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = page.controller.getWebViewInstance();
        // The minimal parameters make createIntent ask for images; the page starts this intent for
        // a result when a file input opens.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        List<Uri[]> got = new ArrayList<>();
        Uri file = Uri.parse("content://files/shot.png");

        // True means the chrome client kept the callback and will call it once; got records each
        // call.
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, got::add, params));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // RESULT_OK with data delivers an array whose first element is the chosen URI, while the
        // cancelled second chooser delivers null itself instead of an empty array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, got::add, params));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, got.size());
        assertEquals(file, got.get(0)[0]);
        assertEquals(null, got.get(1));
    }

    @Test
    public void chromeWrapperReportsTheDelegatesFileChooserAnswer() {
        // The plain WebChromeClient delegate returns false for onShowFileChooser, and the wrapper
        // passes that answer on unchanged.
        DelegatingWebChromeClient client = new DelegatingWebChromeClient();
        client.setDelegate(new WebChromeClient());
        assertFalse(client.onShowFileChooser(new WebView(game), null, null));
    }

    @Test
    public void termsScreenOpensFromTheFacadeAndAgreementReachesTheGame() {
        List<Integer> types = new ArrayList<>();
        // The observer records every update type; idleUntil drives the looper until type 29 is
        // recorded after the agree click.
        LilithSDK.getInstance().addSDKObserver(new UpdateDispatcher() {
            @Override
            public void onUpdate(int type, Object[] args) {
                types.add(type);
            }
        });
        LilithSDK.getInstance().startProtocolViewV2Confirm(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.galnotra.sdk.abroad.activity.ProtocolV2Activity", intent.getComponent().getClassName());
        // The default passed to getBooleanExtra is true, so reading false shows the facade set
        // from_init to false explicitly.
        assertFalse(intent.getBooleanExtra("from_init", true));
        Robolectric.buildActivity(com.galnotra.sdk.abroad.activity.ProtocolV2Activity.class, intent).setup().get()
                .findViewById(R.id.lilith_sdk_protocol_agree).performClick();
        SdkHost.idleUntil(() -> types.contains(29));
    }

    @Test
    public void discordShareWithoutTheAppSaysSoAndWithItOpensTheChooser() throws Exception {
        File file = picture();
        // Without the Discord package the share fails through the callback and shows a toast,
        // without starting anything.
        LilithSDK.getInstance().discordShare(game, 1, "hello", file.getPath(), callback);
        assertEquals(false, results.get(0)[0]);
        assertEquals("Discord is not installed.", ShadowToast.getTextOfLatestToast());

        install("com.discord", new Intent(Intent.ACTION_SEND).setType("image/*"));
        LilithSDK.getInstance().discordShare(game, 1, "hello", file.getPath(), callback);
        assertEquals(true, results.get(1)[0]);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT, pinned to com.discord, with a
        // content URI under the "<package>.lilith_file_provider" authority whose path ends with
        // the file's path.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.discord", target.getPackage());
        Uri uri = target.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(game.getPackageName() + ".lilith_file_provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(file.getPath()));
    }

    @Test
    public void instagramSharesToTheFeedAndTheStory() throws Exception {
        File file = picture();
        LilithSDK.getInstance().instagramShareToStories(game, file.getPath(), file.getPath(), callback);
        assertEquals(false, results.get(0)[0]);
        assertEquals("Instagram is not installed.", ShadowToast.getTextOfLatestToast());

        install("com.instagram.android", new Intent(Intent.ACTION_SEND).setType("image/*"));
        LilithSDK.getInstance().instagramShare(game, 1, file.getPath(), callback);
        assertEquals(true, results.get(1)[0]);
        // Only the chooser's inner intent is checked here, for its target package.
        Intent target = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", target.getPackage());

        LilithSDK.getInstance().instagramShareToStories(game, file.getPath(), file.getPath(), callback);
        assertEquals(true, results.get(2)[0]);
    }

    @Test
    public void wheelReportsTheItemItSettlesOn() {
        WheelView wheel = new WheelView(game);
        int[] selected = {-1};
        wheel.setOnItemSelectedListener(index -> selected[0] = index);
        // The adapter covers 5 to 9, so item 3 is 5 + 3 = 8, and the listener is checked only
        // after the main looper has been idled.
        wheel.setAdapter(new IntRangeAdapter(5, 9));
        wheel.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, selected[0]);
        assertEquals("8", wheel.getText().toString());
    }
}
