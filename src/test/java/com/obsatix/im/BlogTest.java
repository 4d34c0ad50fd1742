/*
 * Drives the game's blog screens end to end under Robolectric. Each test first seeds posts,
 * comments, likes or uploads straight into the in-process BlogServer through handle(uid, command,
 * request). It then opens the blog from the game activity and taps, scrolls and pulls on real
 * views. Afterwards it checks what the screens show and what BlogDataAccess and the server hold.
 * setUp empties the BlogServer and BlogDataAccess singletons and UIHelper's click clock, so no
 * state carries from one test to the next. The helpers find the shown pager page and its visible
 * list, lay rows out at a fixed size, and chain activities through the intent that the previous
 * one started. The main looper is idled after every action because the screens post their work to
 * it.
 */
package com.obsatix.im;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.obsatix.im.controller.IMInterface;
import com.obsatix.im.util.TranslateUtilV2;
import com.obsatix.im.view.blog.BlogActivity;
import com.obsatix.im.view.blog.BlogCommentItem;
import com.obsatix.im.view.blog.BlogConstants;
import com.obsatix.im.view.blog.BlogDataAccess;
import com.obsatix.im.view.blog.BlogDataItem;
import com.obsatix.im.view.blog.BlogDetailActivity;
import com.obsatix.im.view.blog.BlogNoticeMsgActivity;
import com.obsatix.im.view.blog.PreviewBigImage;
import com.obsatix.im.view.blog.UIHelper;
import com.obsatix.im.view.blog.WriteBlogActivity;
import com.obsatix.kings.EmpireActivity;
import com.obsatix.kings.EmpireApplication;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import launch.Launch;

import org.cocos2dx.ext.Native;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servers.BlogServer;
import servers.TranslateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blog screens of the cocos2d-x version, opened from its game activity through IMInterface
 * as the game does, against the stand-ins of the game's server (BlogServer) and translator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmpireApplication.class)
public class BlogTest {
    /**
     * The logged-in player's uid. setUp stores it where the game's login keeps it, so posts the
     * server makes for ME count as the player's own on screen.
     */
    private static final String ME = "1001";
    private static final String AIKO = "2002";
    /**
     * Static, so one translate server serves every test in the class. It is made once in
     * startServers.
     */
    private static TranslateServer translator;
    /**
     * Captured when each test instance is built, before setUp clears the default handler, so
     * tearDown can put back whatever the runner had.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * A fresh server for each test, because setUp nulls the singleton field before calling
     * getInstance.
     */
    private BlogServer server;
    private Activity game;

    @BeforeClass
    public static void startServers() throws Exception {
        // Called only for its side effects. Unlike CocosGameTest, this class does not keep the
        // returned server.
        Launch.analytics();
        translator = new TranslateServer();
        // Points the translate URL property at the local server, so the "[en] ..." results checked
        // in the translation test come from it.
        System.setProperty("com.obsatix.im.translateGoogleUrl", translator.url());
    }

    @Before
    public void setUp() {
        // Nulling both singleton fields makes the next getInstance build new objects, so posts and
        // cached lists from an earlier test are gone.
        ReflectionHelpers.setStaticField(BlogServer.class, "instance", null);
        ReflectionHelpers.setStaticField(BlogDataAccess.class, "instance", null);
        // the clock starts again with each test
        ReflectionHelpers.setStaticField(UIHelper.class, "lastClickTime", 0L);
        // Emptied so that index 0 of the notifications is the first one the current test causes.
        Native.NOTIFICATIONS.clear();
        Application app = RuntimeEnvironment.getApplication();
        Launch.prepareDevice(app);
        // the game's login keeps the player's uid
        app.getSharedPreferences("HG_GAMEUID", Context.MODE_PRIVATE).edit().putString("GAMEUID", ME).commit();
        // addPlayer registers uid, display name and language. The names "Me" and "Aiko" are the
        // ones the mention test expects in "@Aiko".
        server = BlogServer.getInstance();
        server.addPlayer(ME, "Me", "en");
        server.addPlayer(AIKO, "Aiko", "ja");
        // Cleared before the game activity is built, since the game may install its own default
        // handler. tearDown restores the handler captured in the field.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // setup() drives the activity through create, start and resume. The idle that follows runs
        // whatever it posted while starting.
        game = Robolectric.buildActivity(EmpireActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the fake clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one, so that the screens' double-tap guard lets it through. */
    private static void tap(View view) {
        // Moving the clock a second forward also runs any delayed task that falls due within that
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here rather than silently doing nothing.
        assertTrue(view.performClick());
        idle();
    }

    /** Starts the activity that the given one asked for last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns. A second call on the same activity
        // therefore fails unless another start happened in between.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the extras reach the new activity just as they would
        // in the app.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private BlogActivity openBlog() {
        // The same static entry the game calls. The start request is made from the game activity,
        // which is why the intent is read from game.
        IMInterface.showBlogActivity();
        idle();
        return next(game, BlogActivity.class);
    }

    /**
     * Posts as the given uid straight through the server and returns the id from its reply. With
     * "im" at 0 the post carries no pictures; aTappedPictureOpensTheViewerOnIt sends 2 after
     * uploading two.
     */
    private long post(String uid, String text) {
        ISFSObject request = request();
        request.putUtfString("m", text);
        request.putInt("im", 0);
        return server.handle(uid, "blog.send.post", request).getSFSObject("post").getLong("id");
    }

    /**
     * The "at" array is always sent, and it is empty when no uid is given. The uids listed in it
     * are the players the comment mentions.
     */
    private long comment(String uid, long postId, String text, String... at) {
        ISFSObject request = request();
        request.putLong("id", postId);
        request.putUtfString("m", text);
        ISFSArray mentions = new SFSArray();
        for (String uidAt : at) {
            mentions.addUtfString(uidAt);
        }
        request.putSFSArray("at", mentions);
        return server.handle(uid, "blog.send.comment", request).getSFSObject("comment").getLong("id");
    }

    private static ISFSObject request() {
        ISFSObject request = new SFSObject();
        // Every request the tests build carries this key, and the helpers all go through
        // request().
        request.putUtfString("COMMAND_ID", "test");
        return request;
    }

    /**
     * Keeps list order, so the result can be compared with an expected order of post texts.
     */
    private static List<String> texts(List<BlogDataItem> items) {
        List<String> texts = new ArrayList<>();
        for (BlogDataItem item : items) {
            texts.add(item.blogContent);
        }
        return texts;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.blog_viewpager);
    }

    /** The page that the pager shows. */
    private static View page(Activity activity) {
        return page(pager(activity));
    }

    /**
     * The shown page is the child whose left edge equals the pager's scroll offset. For example, a
     * page laid out at left 480 is the shown one while scrollX is 480. The method throws when no
     * child matches, for example before layout.
     */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page is shown");
    }

    /** The list of the page that the pager shows. */
    private static ListView shownList(Activity activity) {
        // A page can hold more than one pull-to-refresh list, one per tab, and only the visible
        // one counts.
        for (PullToRefreshListView list : findAll(page(activity), PullToRefreshListView.class)) {
            if (list.getVisibility() == View.VISIBLE) {
                return list.getRefreshableView();
            }
        }
        throw new AssertionError("no list is shown");
    }

    /**
     * Depth-first with the root first, so get(0) in the tests is the first match in tree order.
     */
    private static <V extends View> List<V> findAll(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The row view of an adapter position, as the list lays it out. */
    private static View row(ListView list, int position) {
        // Measured and laid out at exactly 480 by 4000 so the list makes rows for many positions.
        // A ListView only holds children for laid-out positions, so the child index is the
        // position minus the first visible one. The result is null when the position is off
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void scrollToEnd(ListView list) {
        // The last adapter position before the footers. For example, a count of 8 with one footer
        // gives position 6.
        scrollTo(list, list.getCount() - 1 - list.getFooterViewsCount());
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection only takes effect at the next layout, so the list is measured and laid out
        // again at its current size. The list can then see that its end is shown and ask for more,
        // and idle lets the reply arrive.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle();
    }

    private static void pullDown(View view) {
        // Every event shares one time stamp, and x stays at 50. The move events and the release
        // are taken straight from the array.
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 down to 400, released at 400. A pull this long starts the list's
        // refresh in these tests.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled once it has been dispatched.
            event.recycle();
        }
        idle();
    }

    @Test
    public void theBlogOpensFromTheGameAndPagesThePlayersPosts() {
        // Seven posts, more than one page, so the list has to ask the server again for the older
        // ones.
        for (int i = 1; i <= 7; i++) {
            post(AIKO, "post " + i);
        }
        BlogActivity blog = openBlog();
        assertEquals("Blog", ((TextView) blog.findViewById(R.id.actionbar_title)).getText().toString());

        // Pager item 1 is the players' list read through getListData_PlayerLatest. The false
        // argument switches pages without smooth scrolling.
        pager(blog).setCurrentItem(1, false);
        idle();
        // Opening the page loads one page of posts, BlogServer.PAGE of them.
        assertEquals(BlogServer.PAGE, BlogDataAccess.getInstance().getListData_PlayerLatest().size());
        // scrolled to its end, the list asks for older posts until a page comes back empty
        scrollToEnd(shownList(blog));
        scrollToEnd(shownList(blog));
        assertEquals(Arrays.asList("post 7", "post 6", "post 5", "post 4", "post 3", "post 2", "post 1"),
                texts(BlogDataAccess.getInstance().getListData_PlayerLatest()));
        // Index 1 matches pager item 1. After the empty page, that list reports that it has no
        // more posts to load.
        assertFalse(BlogDataAccess.getInstance().hasMoreBlogData(1));

        // Posted after the list has loaded, so only a refresh can bring it in.
        post(AIKO, "post 8");
        scrollTo(shownList(blog), 0);
        // The refreshable list's parent is the pull-to-refresh view that takes the touch events.
        pullDown((View) shownList(blog).getParent());
        assertEquals("post 8", BlogDataAccess.getInstance().getListData_PlayerLatest().get(0).blogContent);
        // The list grows from 7 to 8, so the refresh adds the new post on top and keeps the rest.
        assertEquals(8, BlogDataAccess.getInstance().getListData_PlayerLatest().size());

        // the most liked post heads the hot list
        ISFSObject like = request();
        // Ids here follow the order of posting from 1, so id 2 is "post 2", as the assertions
        // below confirm.
        like.putLong("id", 2);
        server.handle(ME, "blog.like.post", like);
        // Each tab button sits inside the page, so it is found on the shown page rather than on
        // the activity.
        tap(page(blog).findViewById(R.id.tabHotBtn));
        assertEquals("post 2", BlogDataAccess.getInstance().getListData_PlayerHot().get(0).blogContent);
        // The first row on screen shows the same post that heads the hot list data.
        assertEquals("post 2", ((TextView) row(shownList(blog), 0).findViewById(R.id.blog_item_msg_content)).getText().toString());
    }

    @Test
    public void writingIsRefusedPastTheDailyLimit() {
        // ME uses up the whole daily allowance before the blog opens.
        for (int i = 0; i < BlogServer.DAILY_POSTS; i++) {
            post(ME, "mine " + i);
        }
        BlogActivity blog = openBlog();
        pager(blog).setCurrentItem(1, false);
        idle();
        // Past the limit, the write button opens a dialog instead of starting WriteBlogActivity,
        // which the last assertion checks.
        tap(blog.findViewById(R.id.actionbar_writeButton));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You can post 5 times a day", ((TextView) dialog.findViewById(R.id.exitMsg)).getText().toString());
        assertNull(shadowOf(blog).getNextStartedActivity());
    }

    /** A picture file as a phone's gallery would hand it over. */
    private static Uri picture(String name, int color) throws Exception {
        // Written to the app's files directory, and a file Uri is returned in the shape a gallery
        // pick delivers.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aPostIsCheckedWrittenWithAPictureAndListed() throws Exception {
        BlogActivity blog = openBlog();
        pager(blog).setCurrentItem(1, false);
        idle();
        tap(blog.findViewById(R.id.actionbar_writeButton));
        WriteBlogActivity write = next(blog, WriteBlogActivity.class);

        ((EditText) write.findViewById(R.id.contentEditText)).setText("my castle");
        tap(write.findViewById(R.id.add_pictureImgBtn));
        // The picture button asks for an activity result. The intent it started is read back so
        // the result can be sent to it.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = picture("castle.png", Color.RED);
        // receiveResult calls the activity's result handler with the request code of that start.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        // One picture was picked, so one thumbnail is in the container.
        assertEquals(1, ((ViewGroup) write.findViewById(R.id.img_container)).getChildCount());

        tap(write.findViewById(R.id.cs__actionbar_blogSendButton));
        // Sending first asks the game to upload the picture through a native notification, before
        // the post itself is sent.
        assertEquals("uploadBlogImg", Native.NOTIFICATIONS.get(0)[0]);
        assertEquals("Post sent", ShadowToast.getTextOfLatestToast());
        // A post sent successfully closes the write screen.
        assertTrue(write.isFinishing());

        BlogDataItem mine = BlogDataAccess.getInstance().getListData_PlayerLatest().get(0);
        assertEquals("my castle", mine.blogContent);
        // True because the post's author uid is ME, the uid stored in setUp.
        assertTrue(mine.isMySelfBlog());
        // The new post heads both the players' list and the player's own list.
        assertEquals(mine, BlogDataAccess.getInstance().getListData_MyBlog().get(0));
        // the picture travelled through the game's upload and comes back from the server
        assertArrayEquals(Files.readAllBytes(new File(picture.getPath()).toPath()),
                Files.readAllBytes(new File(mine.getBlogPicPath(0)).toPath()));
        // The row is laid out again, so its picture bar reflects the post that came back from the
        // server.
        ViewGroup images = row(shownList(blog), 0).findViewById(R.id.blog_item_img_bar);
        assertEquals(1, images.getChildCount());
        // The thumbnail holds a real bitmap, so the downloaded picture was decoded.
        assertNotNull(((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void anOwnPostIsLikedEditedAndDeleted() {
        post(ME, "first words");
        BlogActivity blog = openBlog();
        // Pager item 3 is the player's own list, the one read through getListData_MyBlog.
        pager(blog).setCurrentItem(3, false);
        idle();
        ListView list = shownList(blog);
        // A tap on a post's text opens that post's screen.
        tap(row(list, 0).findViewById(R.id.blog_item_msg_content));
        BlogDetailActivity detail = next(blog, BlogDetailActivity.class);

        // The like button toggles. The first tap likes the post and the second takes the like
        // back, and the count follows each time.
        tap(detail.findViewById(R.id.btn_like));
        assertEquals("You like this post", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BlogDataAccess.getInstance().getListData_MyBlog().get(0).likeCount);
        tap(detail.findViewById(R.id.btn_like));
        assertEquals("You no longer like this post", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BlogDataAccess.getInstance().getListData_MyBlog().get(0).likeCount);

        // in the post the own post's button edits it
        View edit = ((ListView) findAll(detail.getWindow().getDecorView(), PullToRefreshListView.class).get(0)
                .getRefreshableView()).getChildAt(0).findViewById(R.id.blog_item_edit_btn);
        // On a post of the player's own, the button is labelled "Edit".
        assertEquals("Edit", ((TextView) edit).getText().toString());
        tap(edit);
        WriteBlogActivity write = next(detail, WriteBlogActivity.class);
        EditText text = write.findViewById(R.id.contentEditText);
        // The write screen opens filled with the post's current text, so what is typed replaces
        // it.
        assertEquals("first words", text.getText().toString());
        text.setText("second words");
        tap(write.findViewById(R.id.cs__actionbar_blogSendButton));
        assertEquals("Post updated", ShadowToast.getTextOfLatestToast());
        assertEquals("second words", BlogDataAccess.getInstance().getListData_MyBlog().get(0).blogContent);

        // in the list it deletes it, once the player says yes
        tap(row(list, 0).findViewById(R.id.blog_item_edit_btn));
        // exitBtn0 is the dialog's confirming button. Nothing is deleted until it is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn0));
        assertEquals("Post deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(BlogDataAccess.getInstance().getListData_MyBlog().isEmpty());
        // The server is asked directly for a list of type 4 from the start. An empty answer shows
        // the deletion reached the server and was not only made in the local lists.
        ISFSObject list1 = request();
        list1.putInt("type", 4);
        list1.putLong("last", -1);
        list1.putBool("down", true);
        assertEquals(0, server.handle(ME, "blog.get.post.list", list1).getSFSArray("posts").size());
    }

    /**
     * The third player, added only by the test that needs a third author.
     */
    private static final String BO = "3003";

    /** The post's screen, opened from the first row of the players' list. */
    private BlogDetailActivity openFirstPlayerPost() {
        BlogActivity blog = openBlog();
        pager(blog).setCurrentItem(1, false);
        idle();
        // The comment icon of the first row opens that post's screen.
        tap(row(shownList(blog), 0).findViewById(R.id.blog_item_comment_img));
        return next(blog, BlogDetailActivity.class);
    }

    private static ListView detailList(Activity detail) {
        // The post's screen holds one pull-to-refresh list: the post at position 0 and its
        // comments below it.
        return findAll(detail.getWindow().getDecorView(), PullToRefreshListView.class).get(0).getRefreshableView();
    }

    /** The row of the first comment that holds this text, below the post at position 0. */
    private static View commentRow(ListView list, String text) {
        // Starts at 1 to skip the post and stops before the footers. Each row is laid out through
        // row() before its text is read.
        for (int position = 1; position < list.getCount() - list.getFooterViewsCount(); position++) {
            View row = row(list, position);
            if (((TextView) row.findViewById(R.id.commemts_contents)).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no comment " + text);
    }

    /**
     * Reads from the server, from the start, the comments that mention the given uid.
     */
    private ISFSArray atMe(String uid) {
        ISFSObject request = request();
        request.putLong("last", -1);
        request.putBool("down", true);
        return server.handle(uid, "blog.get.at.me", request).getSFSArray("comments");
    }

    @Test
    public void aPostPagesItsCommentsAndTakesAReplyThatMentions() {
        server.addPlayer(BO, "Bo", "en");
        long post = post(AIKO, "look at my walls");
        for (int i = 1; i <= 7; i++) {
            // Odd numbers go to Bo and even ones to Aiko, so "comment 7" is Bo's.
            comment(i % 2 == 0 ? AIKO : BO, post, "comment " + i);
        }
        BlogDetailActivity detail = openFirstPlayerPost();
        ListView list = detailList(detail);
        // Only one page of comments loads at first.
        assertEquals(BlogServer.PAGE, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // a pull-down finds nothing newer; the older comments are still there to load
        pullDown((View) list.getParent());
        scrollToEnd(list);
        assertEquals(7, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // a reply to Bo names him; a name typed in the text names that player too
        tap(commentRow(list, "comment 7").findViewById(R.id.reply_or_del_btn));
        EditText input = detail.findViewById(R.id.blog_commentsText);
        assertEquals("@Bo", input.getHint().toString());
        // The space after "@" is typed on purpose. The stored text below shows that the name is
        // still resolved, and that it is written back as "@Aiko".
        input.setText("thanks, @ Aiko");
        tap(detail.findViewById(R.id.blog_sendCommentsBtn));
        assertEquals("Comment sent", ShadowToast.getTextOfLatestToast());

        ISFSObject sent = atMe(BO).getSFSObject(0);
        // The stored message carries both names wrapped in color spans: Bo through the reply, and
        // Aiko through the typed name.
        assertEquals("<font color='#276221'>@Bo </font> thanks,<font color='#276221'>@Aiko </font>", sent.getUtfString("m"));
        // The same comment id appears among Aiko's mentions, so one comment names both players.
        assertEquals(sent.getLong("id"), atMe(AIKO).getSFSObject(0).getLong("id"));
        assertTrue(commentRow(list, "thanks,@Aiko").isShown());
        // Seven seeded comments plus the reply give a count of 8 on the post in the list data.
        assertEquals(8, BlogDataAccess.getInstance().getListData_PlayerLatest().get(0).commentCount);
    }

    @Test
    public void commentsAreLikedAndDeletedAndThePostIsReported() {
        long post = post(AIKO, "a post");
        comment(AIKO, post, "hers");
        comment(ME, post, "mine");
        BlogDetailActivity detail = openFirstPlayerPost();
        ListView list = detailList(detail);

        tap(commentRow(list, "hers").findViewById(R.id.like_btn));
        // After the tap the button reads "Unlike" and the count shows 1, so the row is updated in
        // place.
        assertEquals("Unlike", ((TextView) commentRow(list, "hers").findViewById(R.id.like_btn)).getText().toString());
        assertEquals("1", ((TextView) commentRow(list, "hers").findViewById(R.id.comments_like_count)).getText().toString());

        TextView delete = commentRow(list, "mine").findViewById(R.id.reply_or_del_btn);
        // On the player's own comment the reply button reads "Delete" instead.
        assertEquals("Delete", delete.getText().toString());
        tap(delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitBtn0));
        // Only Aiko's comment is left once the deletion is confirmed.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        tap(detail.findViewById(R.id.actionbar_editButton));
        // The edit button opens a popup window. The window manager's newest view is taken as that
        // popup, and its first text view as the report entry.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(detail.getWindowManager())).getViews();
        TextView report = findAll(windows.get(windows.size() - 1), TextView.class).get(0);
        assertEquals("Report", report.getText().toString());
        tap(report);
        // Choosing the first reason sends the report without a further step.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.blog_report_reason1));
        assertEquals("Post reported", ShadowToast.getTextOfLatestToast());
        ISFSObject info = request();
        info.putLong("id", post);
        info.putLong("last", -1);
        info.putBool("down", true);
        // The post's info asked for as ME shows it as reported by that player.
        assertTrue(server.handle(ME, "blog.get.post.info", info).getBool("report"));
    }

    @Test
    public void noticesListRepliesAndMentionsAndOpenTheirPost() {
        long mine = post(ME, "my post");
        long hers = post(AIKO, "her post");
        // Aiko replies to ME's post, and on her own post mentions ME. That gives one entry for
        // each notice tab.
        comment(AIKO, mine, "nice post");
        comment(AIKO, hers, "ask Me", ME);
        BlogActivity blog = openBlog();
        tap(blog.findViewById(R.id.actionbar_blogMsgButton));
        BlogNoticeMsgActivity notices = next(blog, BlogNoticeMsgActivity.class);

        List<BlogCommentItem> replies = BlogDataAccess.getInstance().getNewMsgListData(BlogConstants.Msg_Type_Reply);
        assertEquals(1, replies.size());
        assertEquals("nice post", replies.get(0).commentContent);
        // Opening the notices screen tells the game to hide its new-message tip.
        assertEquals("closeBlogNewMsgTips", Native.NOTIFICATIONS.get(0)[0]);
        ListView list = shownList(notices);
        // performItemClick goes through the list's item listener, as a tap on the row would.
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        BlogDetailActivity detail = next(notices, BlogDetailActivity.class);
        View post = detailList(detail).getChildAt(0);
        // The post at position 0 of the opened screen is the one replied to.
        assertEquals("my post", ((TextView) post.findViewById(R.id.blog_item_msg_content)).getText().toString());

        // Pager item 1 holds the mentions.
        pager(notices).setCurrentItem(1, false);
        idle();
        List<BlogCommentItem> mentions = BlogDataAccess.getInstance().getNewMsgListData(BlogConstants.Msg_Type_AtMe);
        assertEquals("ask Me", mentions.get(0).commentContent);
        // a post deleted meanwhile is not found
        ISFSObject delete = request();
        delete.putLong("id", hers);
        server.handle(AIKO, "blog.delete.post", delete);
        list = shownList(notices);
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        assertEquals("Not Found this Blog", ShadowToast.getTextOfLatestToast());
        // Nothing is started for a post the server no longer has.
        assertNull(shadowOf(notices).getNextStartedActivity());
    }

    private static byte[] png(int color) {
        // A 64 by 48 picture encoded to PNG bytes in memory, for direct upload to the server.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aTappedPictureOpensTheViewerOnIt() {
        // Two pictures are uploaded for Aiko first. The post then attaches them by sending "im" as
        // 2.
        server.upload(AIKO, Arrays.asList(png(Color.RED), png(Color.BLUE)));
        ISFSObject request = request();
        request.putUtfString("m", "two pictures");
        request.putInt("im", 2);
        server.handle(AIKO, "blog.send.post", request);
        BlogActivity blog = openBlog();
        pager(blog).setCurrentItem(1, false);
        idle();
        ViewGroup images = row(shownList(blog), 0).findViewById(R.id.blog_item_img_bar);
        // Child 1 is the second picture, the blue one.
        tap(images.getChildAt(1));

        ActivityController<PreviewBigImage> turned = Robolectric.buildActivity(PreviewBigImage.class,
                shadowOf(blog).getNextStartedActivity()).setup();
        // turned, the viewer is made again on the same picture
        turned.recreate();
        idle();
        PreviewBigImage viewer = turned.get();
        assertFalse(viewer.isFinishing());
        ViewPager pages = viewer.findViewById(R.id.preview_big_image_viewpager);
        // The pager comes back on index 1, the picture that was tapped.
        assertEquals(1, pages.getCurrentItem());
        ImageView shown = page(pages).findViewById(R.id.image);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // A blue pixel shows that the page displays the second picture and not the first.
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
        tap(shown);
        // A tap on the picture closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Waits for up to 100 rounds of 50 ms, about five seconds of real time, and idles the
        // looper each round so results posted from other threads get delivered. The final
        // assertion checks the condition once more.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void aPostAndTheGamesTextsAreTranslated() throws Exception {
        long hello = post(AIKO, "こんにちは");
        comment(AIKO, hello, "ありがとう");
        comment(AIKO, hello, "さようなら");
        BlogActivity blog = openBlog();
        pager(blog).setCurrentItem(1, false);
        idle();
        tap(row(shownList(blog), 0).findViewById(R.id.blog_item_msg_content));
        ListView comments = detailList(next(blog, BlogDetailActivity.class));
        View post = comments.getChildAt(0);
        final TextView content = post.findViewById(R.id.blog_item_msg_content);
        TextView translate = post.findViewById(R.id.msg_content_translate);
        assertEquals("Translate", translate.getText().toString());
        tap(translate);
        // The translate server answers with the text prefixed by "[en] ", the player's language.
        waitFor("the translation", () -> content.getText().toString().equals("[en] こんにちは"));
        // Once translated, the button switches to "Original", and a second tap puts the original
        // text back.
        assertEquals("Original", translate.getText().toString());
        tap(translate);
        assertEquals("こんにちは", content.getText().toString());

        // a row that shows another comment when its translation comes back keeps that comment
        View row = comments.getAdapter().getView(1, null, comments);
        TextView shown = row.findViewById(R.id.commemts_contents);
        assertTrue(shown.getText().toString().endsWith("さようなら"));
        // Asks for that comment's translation, then at once reuses the same row for position 2
        // before the answer comes back.
        row.findViewById(R.id.translate_btn).performClick();
        comments.getAdapter().getView(2, row, comments);
        Map<String, String> translated = ReflectionHelpers.getStaticField(TranslateUtilV2.class, "translatedMap");
        // The answer is found in the shared translation map. The sleep and idle after it let any
        // pending update of the row run.
        waitFor("the comment's translation", () -> translated.get("さようなら") != null);
        Thread.sleep(100);
        idle();
        // The reused row still shows "ありがとう", the comment it was rebound to.
        assertTrue(shown.getText().toString().endsWith("ありがとう"));

        // A translation asked for by the game engine. The last two arguments come back with the
        // result in the native notification.
        TranslateUtilV2.Translate("good morning", "ja", "world", "42");
        waitFor("the game's translation", () -> !Native.NOTIFICATIONS.isEmpty());
        // The reply joins the two passed values and the translation with commas.
        assertArrayEquals(new String[]{"sendTranslateMessage", "world,42,[en] good morning"}, Native.NOTIFICATIONS.get(0));
    }
}
