/*
 * Robolectric tests that drive the in-app web screen, its JavaScript bridge, app links, pay links
 * and the avatar pick, crop and upload flow against the test server reached through the inherited
 * server field. Each test logs in where needed, opens a screen with route and open, and then plays
 * the WebView, picker or crop app by calling client callbacks, bridge methods or receiveResult
 * directly. Posted work is settled by idling the main looper or by polling with waitFor. Results
 * are checked on the views and on server.state, which the tests also seed. MediaProvider backs the
 * album screen with an in-memory image table.
 */
package com.elvonia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.membercenter.MyInfoActivity;
import com.elvonia.mobile.business.photo.GalleryPhoto;
import com.elvonia.mobile.business.photo.ShopImageData;
import com.elvonia.mobile.business.photo.UploadPhotoGalleryAlbumPictureActivity;
import com.elvonia.mobile.business.web.js.JsObject;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.server.ShopState;
import com.elvonia.taocz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends ShopTestBase {

    /**
     * Uri.encode keeps the page's own slashes and query inside the single url parameter of the
     * app's web route, so a page carrying ?a=1 arrives whole rather than splitting into extra
     * taocz parameters.
     */
    private LKWebActivity openPage(String page) throws Exception {
        return open(route("taocz://web?url=" + Uri.encode(page)));
    }

    /**
     * Idles the main looper before reading, so loads the screen has posted have already run; every
     * assertion on what the WebView loaded goes through here.
     */
    private static String lastLoaded(LKWebActivity web) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web.getWebView()).getLastLoadedUrl();
    }

    /**
     * Checks that the user's ids are appended to the loaded URL, that the progress bar and title
     * follow the chrome client, that a title query overrides the title, that the right button
     * loads its target, and that back steps through history before finishing.
     */
    @Test
    public void pageLoadsWithCommonQueryShowsTitleProgressAndGoesBack() throws Exception {
        login("7", "小林");
        String page = server.url() + "/h5/card.html";
        LKWebActivity web = openPage(page);
        ShadowWebView view = shadowOf(web.getWebView());
        // The page had no query of its own, so the appended common parameters start with ?openId=
        // and further on include os, channel and the logged-in id 7.
        assertTrue(lastLoaded(web).startsWith(page + "?openId="));
        assertTrue(lastLoaded(web).contains("&os=android&channel=") && lastLoaded(web).contains("&userId=7"));

        View progress = web.findViewById(R.id.progress);
        TextView title = web.findViewById(android.R.id.title);
        // Progress 40 is partial and keeps the bar visible; only 100 hides it.
        view.getWebChromeClient().onProgressChanged(web.getWebView(), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        view.getWebChromeClient().onReceivedTitle(web.getWebView(), "淘心卡");
        view.getWebChromeClient().onProgressChanged(web.getWebView(), 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("淘心卡", title.getText().toString());

        WebViewClient client = view.getWebViewClient();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the client's 200 ms after an error
        // A title parameter on the finished URL wins over the title received earlier, and
        // finishing also asks the page for its right button through a javascript: load.
        client.onPageFinished(web.getWebView(), page + "?title=" + Uri.encode("我的卡"));
        assertEquals("我的卡", title.getText().toString());
        assertEquals("javascript:getRightButton()", lastLoaded(web));

        String rules = server.url() + "/h5/rules.html";
        assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), "js://setRightButton?title=" + Uri.encode("规则")
                + "&url=" + Uri.encode(rules)));
        TextView right = web.findViewById(R.id.right_text_title_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("规则", right.getText().toString());
        // Clicking loads the rules page with the same common query appended as the first page.
        right.performClick();
        assertTrue(lastLoaded(web).startsWith(rules + "?openId="));
        // a followed link keeps the user's ids on the app's own host and goes to another host as the page gave it
        assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), page));
        assertTrue(lastLoaded(web).startsWith(page + "?openId="));
        assertTrue(client.shouldOverrideUrlLoading(web.getWebView(), "https://other.example/news?id=3"));
        assertEquals("https://other.example/news?id=3", lastLoaded(web));

        // Two history entries make a back step possible, so the left title button goes back once
        // and does not finish; onBackPressed afterwards finishes the screen.
        view.pushEntryToHistory(page);
        view.pushEntryToHistory(rules);
        web.findViewById(R.id.left_title_button).performClick();
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /**
     * Bridge calls take JavaScript object literals with unquoted keys and single quotes; calls
     * that answer do so by loading javascript:LKAJS.<callback>(...) into the WebView, which
     * lastLoaded reads back.
     */
    @Test
    public void bridgeCallsAnswerThroughThePageCallbacks() throws Exception {
        login("7", "小林");
        LKWebActivity web = openPage(server.url() + "/h5/card.html");
        // The bridge is the object the screen registered under the JavaScript name LK.
        JsObject lk = (JsObject) shadowOf(web.getWebView()).getJavascriptInterface("LK");

        lk.toast("{message:'已领取'}");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        lk.toastLoading("{message:'加载中'}");
        // toastLoading shows a dialog, and hideToast dismisses that same latest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        lk.hideToast("{}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        lk.copyContent("{desc:'CODE42'}");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        lk.showTitle("{title:'活动'}");
        assertEquals("活动", ((TextView) web.findViewById(android.R.id.title)).getText().toString());

        // showOptionMenu turns the right title button into a menu whose click calls the page's
        // showOptionMenuMenuClick callback.
        lk.showOptionMenu("{menuTitle:'分享'}");
        web.findViewById(R.id.right_text_title_button).performClick();
        assertEquals("javascript:LKAJS.showOptionMenuMenuClick()", lastLoaded(web));
        WebView view = web.getWebView();
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "js://setRightButton?callbackId=cb1&title="
                + Uri.encode("规则") + "&url=" + Uri.encode(server.url() + "/h5/rules.html")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("规则", ((TextView) web.findViewById(R.id.right_text_title_button)).getText().toString());
        lk.alert("{title:'提示',message:'领取吗',cancelButtonTitle:'取消',otherButtonTitles:['好的']}");
        // The first entry of otherButtonTitles becomes the positive button and is reported back as
        // index 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("javascript:LKAJS.alertOtherClick({index:0})", lastLoaded(web));

        // addGoods goes to the test server asynchronously, hence waitFor; user 7's cart then holds
        // spec 1011 with quantity 2, while the unknown spec nope yields the Fail callback.
        lk.addGoods("{specId:'1011',num:2,flag:0}");
        waitFor(() -> "javascript:LKAJS.addGoodsSuccess()".equals(lastLoaded(web)));
        assertEquals(2, (int) server.state.carts.get("7").get("1011"));
        lk.addGoods("{specId:'nope',num:1,flag:0}");
        waitFor(() -> "javascript:LKAJS.addGoodsFail()".equals(lastLoaded(web)));

        // Sharing answers success at once, with no wait.
        lk.onMenuShareTimeline("{title:'拼团',desc:'一起买',imgUrl:'',link:'http://x'}");
        assertEquals("javascript:LKAJS.onMenuShareTimelineSuccess()", lastLoaded(web));
        lk.getUserInfo();
        // User and app info arrive as JSON arguments to the success callbacks; the patterns only
        // require id 7 and os android somewhere inside.
        assertTrue(lastLoaded(web).matches("javascript:LKAJS\\.getUserInfoSuccess\\(\\{.*\"id\":\"7\".*\\}\\)"));
        lk.getAppInfo();
        assertTrue(lastLoaded(web).matches("javascript:LKAJS\\.getAppInfoSuccess\\(\\{.*\"os\":\"android\".*\\}\\)"));
        lk.appIsSupport();
        // appIsSupport reports 0 or 1 for each share target as one JSON object.
        assertEquals("javascript:LKAJS.appIsSupportSuccess({\"qq\":0,\"wechat\":1,\"sina\":0})", lastLoaded(web));
        lk.closeWindow("{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void appLinksAndOpenWindowOpenTheirScreens() throws Exception {
        LKWebActivity web = openPage(server.url() + "/h5/card.html");
        WebView view = web.getWebView();
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "taocz://myinfo"));
        assertEquals(MyInfoActivity.class, resolve(shadowOf(web).getNextStartedActivity()));
        ((JsObject) shadowOf(view).getJavascriptInterface("LK")).openWindow("{urlScheme:'taocz://choosephoto'}");
        assertEquals(UploadPhotoGalleryAlbumPictureActivity.class, resolve(shadowOf(web).getNextStartedActivity()));
    }

    @Test
    public void payLinksSendTheOrderToPayOrderAndStayUnpaid() throws Exception {
        login("7", "小林");
        ShopState.Order order = new ShopState.Order();
        order.sn = "S1001";
        order.user = "7";
        order.amount = new BigDecimal("39.80");
        order.state = ShopState.TO_PAY;
        server.state.orders.add(order);
        // A fresh page for each method, since every run ends with the page finishing.
        for (String pay : new String[]{"alipay", "wxpay"}) {
            LKWebActivity web = openPage(server.url() + "/h5/pay.html");
            WebView view = web.getWebView();
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "js://" + pay + "?order_sn_main=S1001&money=39.80");
            // the billing stand-ins answer unpaid; the page then goes back (and closes, having no history)
            waitFor(web::isFinishing);
            // payment is written even though the order stays unpaid, with a different value for
            // each method.
            assertEquals(pay.equals("alipay") ? 4 : 207, order.payment);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The device's media store as the host provides it: images with their album (bucket). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate as an in-memory database, so each provider instance starts with no
         * images.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds only the columns the tests insert; _id is assigned by SQLite on each insert.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // the platform's provider puts the selection in parentheses
            return db.query("images", projection, "(" + selection + ")", args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, so the first insert gets 1
            // appended; SQLite's -1 would be appended if an insert failed.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a black 200x200 JPEG under the external storage directory, creating its folders
     * first, so media rows and the crop input point at a real file.
     */
    private static File image(String name) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Starts the avatar pick on MyInfoActivity and returns the picker's intent. */
    private MyInfoActivity openMyInfo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MyInfoActivity info = open(route("taocz://myinfo"));
        // Clicking the avatar row starts the picker for a result, which callers fetch with
        // getNextStartedActivityForResult.
        info.findViewById(R.id.touxiang_rl).performClick();
        return info;
    }

    /** Hands MyInfoActivity the picker's result and answers the crop as the host's crop app would. */
    private File pickAndCrop(MyInfoActivity info, ShadowActivity.IntentForResult pick, Intent picked) throws IOException {
        // The pick result must be delivered first: it makes the screen start the crop, whose input
        // is the first picked photo as a file URI.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        ArrayList<ShopImageData> photos = picked.getParcelableArrayListExtra("arrayPhotos");
        assertEquals(Uri.fromFile(new File(photos.get(0).path)), crop.intent.getData());
        // The crop output path comes from the EXTRA_OUTPUT URI; a 400x400 JPEG is written there
        // before the crop result is delivered with null data, as the file itself carries the
        // image.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return cropped;
    }

    /**
     * Seeds three images in two albums, picks grid item 1 through the picker screen itself, crops
     * and uploads it, and then checks the stored bytes, the session, the avatar view and the
     * single change broadcast.
     */
    @Test
    public void avatarIsPickedFromTheAlbumCroppedAndUploaded() throws Exception {
        ShopState.User u = login("7", "小林");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (String[] row : new String[][]{{"DCIM/Camera/a.jpg", "1", "Camera"}, {"Pictures/b.jpg", "2", "Pictures"},
                {"DCIM/Camera/c.jpg", "1", "Camera"}}) {
            ContentValues v = new ContentValues();
            v.put("_data", image(row[0]).getPath());
            v.put("bucket_id", row[1]);
            v.put("bucket_display_name", row[2]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        // A one-element array lets the anonymous receiver count broadcasts; exactly one change is
        // expected after the upload.
        int[] changes = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter("com.elvonia.merchant.centerinfo_change"));

        MyInfoActivity info = openMyInfo();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The picker runs as its own screen on a copy of the intent MyInfoActivity started.
        UploadPhotoGalleryAlbumPictureActivity picker = open(new Intent(pick.intent));
        GridView grid = picker.findViewById(R.id.gridGallery);
        ListView albums = picker.findViewById(R.id.filter_list);
        // Loading happens off the calling path: 3 images in all and 2 albums, Camera holding a.jpg
        // and c.jpg.
        waitFor(() -> grid.getAdapter().getCount() == 3 && albums.getAdapter().getCount() == 2);
        assertEquals("Camera (2)", ((GalleryPhoto) albums.getAdapter().getItem(0)).displayName);
        // Grid position 1 holds c.jpg, the last image inserted.
        GalleryPhoto newest = (GalleryPhoto) grid.getAdapter().getItem(1);
        assertTrue(newest.path.endsWith("c.jpg"));
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ArrayList<View> next = new ArrayList<>();
        // The confirm button is found by its text 下一步; clicking it sets RESULT_OK with the chosen
        // photos.
        picker.getWindow().getDecorView().findViewsWithText(next, "下一步", View.FIND_VIEWS_WITH_TEXT);
        next.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        File cropped = pickAndCrop(info, pick, shadowOf(picker).getResultIntent());
        // Waits until the server has stored a portrait for user 7 and the session carries the same
        // URL.
        waitFor(() -> u.portrait != null && u.portrait.equals(AppHelper.getUserSession().getPortrait()));
        // The server keeps the upload under the portrait URL's path, and its bytes must equal the
        // cropped 400x400 file rather than the 200x200 original.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                server.state.files.get(Uri.parse(u.portrait).getPath()));
        assertEquals(u.portrait, ((TczNetworkImageView) info.findViewById(R.id.image_tx)).getImageURL());
        assertEquals(1, changes[0]);
    }

    /**
     * With the server's users cleared the upload is refused: the server's message is toasted, the
     * session keeps no portrait and no file is stored.
     */
    @Test
    public void failedUploadShowsTheMessageAndKeepsTheAvatar() throws Exception {
        login("7", "小林");
        server.state.users.clear(); // the server no longer knows the session's user
        MyInfoActivity info = openMyInfo();
        // Skips the picker and builds the pick result directly, with one photo under the
        // arrayPhotos extra that pickAndCrop reads.
        ShopImageData photo = new ShopImageData();
        photo.path = image("DCIM/Camera/a.jpg").getPath();
        pickAndCrop(info, shadowOf(info).getNextStartedActivityForResult(),
                new Intent().putParcelableArrayListExtra("arrayPhotos", new ArrayList<>(Arrays.asList(photo))));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppHelper.getUserSession().getPortrait());
        assertTrue(server.state.files.isEmpty());
    }
}
