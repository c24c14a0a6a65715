package com.calmebex.market.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.bean.AdminOrderBean;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.model.AdminOrderDataModel;
import com.calmebex.market.shopcart.model.ShopcartModel;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the data's member does before a job, in a StartApp.HostRunner test: signs in, puts goods in the cart. */
public class Member {
    /** What the stand-in printed since listen(): it "texts" auth codes to its console. */
    private static final java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();

    /** From now on the console is kept too, so that authCode() can read the codes texted. */
    public static void listen() {
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
    }

    /** The auth code texted last (listen() first). */
    public static String authCode() {
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("auth code for \\S+: (\\d+)").matcher(console.toString());
        String last = null;
        while (code.find()) {
            last = code.group(1);
        }
        return last;
    }

    /** Signs in on the login screen's password page with the data's member (13800000001 / test1234). */
    public static void signIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tab_pwd_login).performClick();
        idle(2, () -> false);
        ((TextView) login.findViewById(R.id.input_username_et)).setText("13800000001");
        ((TextView) login.findViewById(R.id.input_pwd_et)).setText("test1234");
        login.findViewById(R.id.tv_login_pwd).performClick();
        if (!idle(100, () -> login.isFinishing() && FNApplication.getInstance().getAccountInfo().isLogin())) {
            throw new IllegalStateException("not signed in");
        }
    }

    /** Puts one of each goods (by sm_seq) in the market cart, as the search list's cart button does. */
    public static void addToCart(String... smSeqs) {
        for (String smSeq : smSeqs) {
            Merchandise goods = new Merchandise();
            goods.setSm_seq(smSeq);
            answered(ShopcartModel.oneInstance(false), () -> ShopcartModel.oneInstance(false).asyncAdd(goods));
        }
    }

    /** Lets the main looper run a tenth of a second while the stand-in answers on its threads. */
    public static void idle() {
        idle(1, () -> false);
    }

    /**
     * Sends a model's request and waits for its answer, which must be a success. A model sends nothing while an
     * earlier request of its own is pending (send answers false): then the earlier answer is let in and the request
     * sent again, and only an answer that comes after this request was sent counts.
     */
    private static void answered(BaseModel<?> model, BooleanSupplier send) {
        boolean[] done = {false};
        java.util.Observer observer = (o, arg) -> done[0] = true;
        model.addObserver(observer);
        if (!idle(50, send)) {
            model.deleteObserver(observer);
            throw new IllegalStateException("not sent: an earlier request stays pending");
        }
        done[0] = false;
        idle(50, () -> done[0]);
        model.deleteObserver(observer);
        if (!done[0] || model.getErrorCode() != 0) {
            throw new IllegalStateException("not done: " + model.getErrorDesc());
        }
    }

    /** Adds an address in 徐汇区 to the member's book, as the new-address screen sends it. */
    public static void addAddress(String name) {
        addAddress(name, "漕溪北路1号", "310104");
    }

    /** Adds an address (its street, its district's code) to the member's book, as the new-address screen sends it. */
    public static void addAddress(String name, String street, String district) {
        addAddress(name, street, district, null);
    }

    /** Adds an address as above, at the map's place of that name (点击选择收货位置) when one is given. */
    public static void addAddress(String name, String street, String district, String place) {
        Consignee address = new Consignee();
        address.setName(name);
        address.setCellPhone("13800000001");
        address.setAddr(street);
        address.setZip(district);
        com.amap.api.services.core.PoiItem at = place == null ? null : com.amap.api.services.core.Places.locate(place, null);
        if (at != null) { // as NewAddressActivity sends a 秒送 address's map place
            address.setAddrMap(at.getTitle() + "-" + at.getSnippet());
            address.setLatitude("" + at.getLatLonPoint().getLatitude());
            address.setLongitude("" + at.getLatLonPoint().getLongitude());
            address.setGdDistrictCode(at.getAdCode());
        }
        AddressDataModel model = new AddressDataModel();
        model.setData(new AddressDataModel.AddressInfo2(address, AddressBookBaseActivity.FromWhere.USER_CENTER, 0, 0, 0));
        answered(model, () -> sent(model));
    }

    /** Submits the cart's checked goods as an order paid by payCode (11 Alipay, 6 cash on delivery); its id. */
    public static String placeOrder(int payCode) {
        AdminOrderBean order = new AdminOrderBean();
        order.setConsignee(new Consignee());
        order.setPayCode(payCode);
        AdminOrderDataModel model = new AdminOrderDataModel();
        model.setData(order);
        answered(model, () -> sent(model));
        return model.getBody().getOrderId();
    }

    /** Loads a new model's data: a new model has no earlier request pending, so it sends. */
    private static boolean sent(com.calmebex.market.order.model.BaseDataModel<?> model) {
        model.loadData(false);
        return true;
    }

    /** Runs the main looper (and the requests' threads) for up to tenths of a second, until done. */
    public static boolean idle(int tenths, BooleanSupplier done) {
        for (int i = 0; i < tenths; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** Opens a screen and lets its requests answer. */
    public static Activity open(Intent intent) {
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle(30, () -> false);
        return screen;
    }

    /** Opens the screen that the app started last. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return open(intent);
    }

    /** At the checkout, taps 优惠券, ticks (or unticks) the coupon that reads so in 选择优惠券, hands the choice back with 确定 and lets the checkout answer. */
    public static void pickCoupon(Activity checkout, String coupon) {
        tap(checkout, "优惠券");
        Activity coupons = next();
        idle(30, () -> shown(coupons.getWindow().getDecorView()).contains(coupon));
        tap(coupons, coupon);
        tap(coupons, "确定");
        idle(30, coupons::isFinishing);
        shadowOf(checkout).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        idle(30, () -> false);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the goods into the 秒送 cart and opens its checkout (去结算). */
    public static Activity fastCheckout(String... smSeqs) {
        for (String smSeq : smSeqs) {
            Merchandise goods = new Merchandise();
            goods.setSm_seq(smSeq);
            int before = ShopcartModel.oneInstance(true).getCount();
            idle(50, () -> ShopcartModel.oneInstance(true).asyncAdd(goods));
            idle(50, () -> ShopcartModel.oneInstance(true).getCount() > before);
        }
        Activity fastCart = open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.home.activity.MainFastMatchActivity.class)
                .putExtra(com.calmebex.market.home.activity.MainFastMatchActivity.EXTRA_INDEX, com.calmebex.market.home.activity.MainFastMatchActivity.TAB_CART));
        tap(fastCart, "去结算");
        Activity checkout = next();
        idle(50, () -> shown(checkout.getWindow().getDecorView()).contains("运费说明"));
        return checkout;
    }

    /** Picks the member's saved address that reads so (手动选择), else the map's place of that name (searched), in the city (null: the one shown), as the 秒送 location. */
    public static void deliverFastTo(String city, String address) {
        Activity where = open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity.class)
                .putExtra(com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity.EXTRA_IS_TO_SELECT_ADDRESS, true));
        if (city != null) {
            where.findViewById(R.id.tv_city).performClick();
            idle(30, () -> shown(where.getWindow().getDecorView()).contains("\"" + city + "\""));
            tap(where, city);
        }
        if (!idle(50, () -> shown(where.getWindow().getDecorView()).contains(address))) {
            where.findViewById(R.id.edit_keyword).performClick();
            ((TextView) where.findViewById(R.id.edit_keyword)).setText(address);
            idle(10, () -> false);
        }
        tap(where.findViewById(R.id.rv_fast_select_addres), address);
        idle(50, where::isFinishing);
    }

    /** Opens 新增收货地址's area picker, which stands on the account's area, and confirms it, so the form shows that area. */
    public static void confirmArea(Activity form) {
        form.findViewById(R.id.area_selection_layout).performClick();
        idle(50, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_confirm).performClick();
        idle(10, () -> false); // whether the area needs a town
    }

    /** Taps the shown view that reads the text (or the row that holds it), as a user would. */
    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the shown view within the screen's part that reads the text (or the row that holds it). */
    private static void tap(View part, String text) {
        View view = find(part, text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no " + text + " in\n" + shown(part.getRootView()));
        }
        view.performClick();
        idle(10, () -> false);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the dialog shown last with its positive button; returns what it asked. */
    public static String confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        String asked = shown(dialog.getWindow().getDecorView());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(30, () -> false);
        return asked;
    }

    /** What the view shows, as the start runner prints it. */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        StartApp.print(view, 0, out);
        return out.toString();
    }

    /** The colours of the shapes (rectangles, round or not: a background's fill and outline) that the view draws, in order. */
    public static java.util.List<Integer> drawnShapes(View view) {
        java.util.List<Integer> colours = new java.util.ArrayList<>();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(android.graphics.RectF rect, android.graphics.Paint paint) {
                colours.add(paint.getColor());
            }

            @Override
            public void drawRoundRect(android.graphics.RectF rect, float rx, float ry, android.graphics.Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /** The phone's album (MediaStore's images) holds one picture, a file of the stand-in's goods.png; its path. */
    public static String album() throws java.io.IOException {
        return album(1).get(0);
    }

    /** The phone's album holds that many pictures, files of the stand-in's goods.png (album.png, album1.png, ...); their paths. */
    public static java.util.List<String> album(int pictures) throws java.io.IOException {
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "album" + (i == 0 ? "" : i) + ".png");
            java.nio.file.Files.copy(standin.ShopServerStandIn.class.getResourceAsStream("goods.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            paths.add(picture.getPath());
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
                android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_data", "orientation"});
                for (String path : paths) {
                    rows.addRow(new Object[]{path, 0});
                }
                return rows;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/png";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        return paths;
    }
}
