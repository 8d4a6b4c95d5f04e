/*
 * Tests for the home screen and the product screens. They cover the banner images from the server
 * and the screen each home entry opens. They also cover the preview screen's group list, side
 * titles and search, the details screen's fields, related products and submitting to the order
 * list, and the image browser. details() opens a product and waits until its name has loaded.
 * frames() advances the main looper one second so scrolling and posted work complete. model()
 * reads, by reflection, the URL that Glide was asked to load.
 */
package norlatec.kaifu;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import norlatec.kaifu.activity.*;
import norlatec.kaifu.activity.view.EditText;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProductsTest extends AppCase {

    @Test
    public void bannerGetsTheServersImages() throws Exception {
        signedIn();
        final MainActivity main = open(MainActivity.class);
        final Banner banner = (Banner) main.findViewById(R.id.main_banner);
        waitFor(new Callable<Boolean>() {
            // Banner images arrive after the server replies, so the test waits for both children.
            @Override public Boolean call() { return banner.getChildCount() == 2; }
        });
        // Checks the full URL that Glide was given, built from the server's image path.
        assertEquals("https://app-server.example:803/images/banner1.png", model(banner.getChildAt(0)));
        assertEquals("https://app-server.example:803/images/banner2.png", model(banner.getChildAt(1)));
    }

    @Test
    public void eachHomeEntryOpensItsScreen() throws Exception {
        MainActivity main = open(MainActivity.class);
        // ids[i] pairs with screens[i], so both arrays must keep the same length and order.
        int[] ids = {R.id.main_r1, R.id.main_r2, R.id.main_r3, R.id.main_r4, R.id.main_r5, R.id.main_r6, R.id.main_r7, R.id.main_r8};
        Class<?>[] screens = {VipClassroomActivity.class, ProductSelectionActivity.class, MySelectionActivity.class,
                ProductPreviewActivity.class, TechnicalActivity.class, IntegralMallActivity.class, OrderActivity.class,
                MoreFunctionsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // No sign-in is needed just to start these screens.
            click(main, ids[i]);
            assertEquals(screens[i].getName(), waitForNext(main).getComponent().getClassName());
        }
    }

    @Test @org.robolectric.annotation.Config(qualifiers = "h300dp") // short screen: the first group can scroll out
    public void searchNarrowsTheListAndAProductOpensItsDetails() throws Exception {
        signedIn();
        final ProductPreviewActivity preview = open(ProductPreviewActivity.class);
        final RecyclerView groups = (RecyclerView) preview.findViewById(R.id.recycler);
        final ListView titles = (ListView) preview.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return groups.getAdapter() != null; }
        });
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals(2, titles.getAdapter().getCount());
        // Scrolling the groups to position 1 must mark the matching side title as selected and
        // colour it orange.
        groups.smoothScrollToPosition(1);
        frames();
        // A fresh view from the adapter reflects the current selection state.
        TextView group = (TextView) titles.getAdapter().getView(1, null, titles).findViewById(R.id.title);
        assertTrue(group.isSelected());
        assertEquals(preview.getResources().getColor(R.color.orange), group.getCurrentTextColor());
        EditText search = (EditText) preview.findViewById(R.id.submit);
        search.setText("丝杆");
        // Search runs on the editor's search action, not on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        frames();
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals(1, titles.getAdapter().getCount());
        // Each group row holds its own nested RecyclerView of products.
        RecyclerView products = (RecyclerView) groups.getChildAt(0).findViewById(R.id.recycler);
        assertEquals(1, products.getChildCount());
        TextView name = (TextView) products.getChildAt(0).findViewById(R.id.title);
        assertEquals("滚珠丝杆 SFU1605", name.getText().toString());
        products.getChildAt(0).performClick();
        Intent next = waitForNext(preview);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Product ids travel as strings in the "id" extra.
        assertEquals("2", next.getStringExtra("id"));

        search.setText("导轨");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        frames();
        assertEquals(1, groups.getAdapter().getItemCount());
        products = (RecyclerView) groups.getChildAt(0).findViewById(R.id.recycler);
        assertEquals("直线导轨 HGR15", ((TextView) products.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // An empty search restores both groups.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        frames();
        assertEquals(2, groups.getAdapter().getItemCount());
    }

    @Test
    public void detailsShowTheProductAndSubmitPutsItInTheOrderList() throws Exception {
        String phone = signedIn();
        ProductDetailsActivity details = details("1");
        assertEquals("HGR15-300", text(details, R.id.v1));
        assertEquals("120个", text(details, R.id.v5));
        assertEquals("35盒", text(details, R.id.v7));
        assertEquals("高刚性四列式单圆弧牙型接触直线导轨。", text(details, R.id.v10));
        assertEquals(View.VISIBLE, details.findViewById(R.id.r2).getVisibility());
        AdapterView<?> related = (AdapterView<?>) details.findViewById(R.id.relevance_grid);
        assertEquals(2, related.getAdapter().getCount());
        // The id argument is 0, so the "4" below must come from the adapter's data at position 1,
        // not from the click id.
        related.performItemClick(related.getAdapter().getView(1, null, related), 1, 0);
        assertEquals("4", waitForNext(details).getStringExtra("id"));

        click(details, R.id.submit);
        waitForToast("提交成功");
        assertTrue(details.isFinishing());
        // Submitting from details adds exactly one line for product 1.
        List<BackendServer.Line> lines = BackendServer.user(phone).lines;
        assertEquals(1, lines.size());
        assertEquals(1, lines.get(0).productId);
        final OrderActivity order = open(OrderActivity.class);
        final ListView list = (ListView) order.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return list.getAdapter() != null; }
        });
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("直线导轨 HGR15", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void detailsShowOnlyWhatTheProductHasAndShowRefusals() throws Exception {
        String phone = signedIn();
        ProductDetailsActivity details = details("3");
        assertEquals(View.VISIBLE, details.findViewById(R.id.r1).getVisibility());
        // Product 3 lacks the r2 section and related products, so both stay hidden.
        assertEquals(View.GONE, details.findViewById(R.id.r2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.relevance_linear).getVisibility());
        // An unknown id shows the not-found toast.
        open(ProductDetailsActivity.class, new Intent().putExtra("id", "99"));
        waitForToast("商品不存在");

        // A stale token makes the server refuse the submit, so the screen stays open and no line
        // is added.
        norlatec.kaifu.util.Sp.put("token", "stale");
        click(details, R.id.submit);
        waitForToast("请先登录");
        assertFalse(details.isFinishing());
        assertTrue(BackendServer.user(phone).lines.isEmpty());
    }

    @Test
    public void aDetailImageOpensTheBrowserOnItsImages() throws Exception {
        signedIn();
        ProductDetailsActivity details = details("1");
        click(details, R.id.img2);
        Intent next = waitForNext(details);
        assertEquals(ImgBrowser.class.getName(), next.getComponent().getClassName());
        // The browser receives the product's detail image URLs in order, as a string array list.
        assertEquals(Arrays.asList("https://shop.example:803/images/p2.png", "https://shop.example:803/images/p3.png"),
                next.getStringArrayListExtra("list"));
        ImgBrowser browser = open(ImgBrowser.class, next);
        ViewPager pager = (ViewPager) browser.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        frames();
        assertEquals(2, pager.getChildCount());
        // Tapping a page closes the browser.
        pager.getChildAt(0).performClick();
        assertTrue(browser.isFinishing());
    }

    private static ProductDetailsActivity details(String id) throws Exception {
        final ProductDetailsActivity details = open(ProductDetailsActivity.class, new Intent().putExtra("id", id));
        waitFor(new Callable<Boolean>() {
            // Loading is asynchronous, so a non-empty name marks the product as loaded.
            @Override public Boolean call() { return text(details, R.id.name).length() > 0; }
        });
        return details;
    }

    private static void frames() {
        // Moves the main looper's clock forward, so delayed posts within that second run as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The URL that Glide was given for this view (Glide 3 keeps its request as the view's tag). */
    private static Object model(View view) throws Exception {
        Object request = view.getTag();
        // getDeclaredField looks only at the request's own class, so "model" must be declared
        // there, not inherited.
        java.lang.reflect.Field f = request.getClass().getDeclaredField("model");
        f.setAccessible(true);
        return f.get(request);
    }
}
