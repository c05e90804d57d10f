/*
 * Tests the address list, add, edit, delete, default and choice screens. Addresses are seeded
 * straight through UserAddressApiImpl and read back the same way, so each screen is checked
 * against what the server keeps. openList logs the demo user in, saves the given names, opens the
 * list from the Mine tab and waits for exactly that many rows. The row helper waits for a row to
 * be laid out before returning its view. Region pickers are driven by setting wheel items and
 * idling the main looper, and reflection reaches a picker's district list to empty it.
 */
package cc.galbetro.qqgpc_android.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.galbetro.qqgpc_android.AppTest;
import cc.galbetro.qqgpc_android.R;
import cc.galbetro.qqgpc_android.api.impl.CardApiImpl;
import cc.galbetro.qqgpc_android.api.impl.UserAddressApiImpl;
import cc.galbetro.qqgpc_android.bean.request.UserAddressSaveBean;
import cc.galbetro.qqgpc_android.bean.response.AddressBean;
import cc.galbetro.qqgpc_android.bean.response.CardBean;
import cc.galbetro.qqgpc_android.ui.activity.card.YearCardBuyActivity;
import cc.galbetro.qqgpc_android.ui.activity.common.MainActivity;
import cc.galbetro.wheelpicker.RegionPickerDialog;
import cc.galbetro.wheelpicker.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The address jobs from the Mine tab, and the checks the address forms make before saving. */
public class AddressActivityTest extends AppTest {

    /**
     * The region picker's done button, taken from the picker library's own resources.
     */
    private static final int DONE = cc.galbetro.wheelpicker.R.id.done;

    /** The list shows the stored addresses; a pull reloads it and the spinner stops. */
    @Test
    public void listsAddressesAndPullReloads() {
        // Saved addresses appear in the order they were saved.
        AddressActivity list = openList("张三", "李四");
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        assertEquals("13812345678", text(row(list, 0), R.id.tv_mobile));
        // The address line joins province, city, district and detail with no separators.
        assertEquals("浙江省杭州市西湖区张三路100号", text(row(list, 0), R.id.tv_address));
        // A third address is saved behind the screen's back, so only the pull can show it.
        save("王五");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeLayout);
        // The spinner is set by hand because onRefresh is called directly, not through a gesture.
        // The wait checks that the screen turns it off.
        swipe.setRefreshing(true);
        list.onRefresh();
        waitUntil(() -> rows(list) == 3 && !swipe.isRefreshing());
        assertEquals("王五", text(row(list, 2), R.id.tv_name));
    }

    /** A new address with a picked region saves, and the list shows it. */
    @Test
    public void addsWithRegionPicker() {
        AddressActivity list = openList();
        click(list, R.id.tv_add_address);
        addWithPicker(startNext(AddAddressActivity.class));
        waitUntil(() -> rows(list) == 1);
        assertEquals("张三", text(row(list, 0), R.id.tv_name));
        assertEquals("浙江省杭州市西湖区文三路100号", text(row(list, 0), R.id.tv_address));
    }

    /** Editing sends the new detail and region; a region without a district drops the old one. */
    @Test
    public void editsDetailAndRegion() {
        AddressActivity list = openList("张三");
        row(list, 0).findViewById(R.id.tv_update_address).performClick();
        UpdateAddressActivity edit = startNext(UpdateAddressActivity.class);
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.tv_area));
        assertEquals("张三路100号", text(edit, R.id.et_address_detail));
        click(edit, R.id.ll_area);
        // Emptying the picker's private district list makes done give a region with a province and
        // city only.
        RegionPickerDialog picker = (RegionPickerDialog) ShadowDialog.getLatestDialog();
        ((List<?>) field(picker, "mDistricts")).clear(); // as for a city with no districts
        picker.findViewById(DONE).performClick();
        assertEquals("北京市北京市", text(edit, R.id.tv_area));
        click(edit, R.id.ll_area);
        // A fresh picker has its districts again, so done adds the district.
        ShadowDialog.getLatestDialog().findViewById(DONE).performClick();
        assertEquals("北京市北京市东城区", text(edit, R.id.tv_area));
        ((TextView) edit.findViewById(R.id.et_address_detail)).setText("天目山路200号");
        click(edit, R.id.tv_update_address);
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", lastToast());
        // The server keeps the new detail.
        assertEquals("天目山路200号", stored().get(0).getAddress());
        waitUntil(() -> text(row(list, 0), R.id.tv_address).equals("北京市北京市东城区天目山路200号"));
    }

    /** Delete asks first and removes only on confirm; set default leaves exactly one default. */
    @Test
    public void deletesAfterConfirmAndSetsDefault() {
        AddressActivity list = openList("张三", "李四", "王五");
        // The first saved address starts as the default.
        assertEquals(0, defaultRow(list));
        row(list, 2).findViewById(R.id.cb_set_default).performClick();
        waitUntil(() -> !checked(list, 0));
        assertEquals(2, defaultRow(list));
        // The server marks the default with status 2.
        assertEquals(2, (int) stored().get(2).getStatus());

        row(list, 0).findViewById(R.id.tv_delete_address).performClick();
        // Cancel removes nothing, and settle lets any late request finish before the count.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        settle();
        assertEquals(3, stored().size());
        row(list, 0).findViewById(R.id.tv_delete_address).performClick();
        assertEquals("确定要删除该地址？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitUntil(() -> rows(list) == 2);
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
        // Once row 0 is deleted, the default moves up from row 2 to row 1.
        assertEquals(1, defaultRow(list));
    }

    /** With no address, the buy screen's choice adds one, lists it, and a tap fills the buy screen. */
    @Test
    public void choiceAddsAndReturnsTappedAddressToBuy() {
        logIn("13800000000", "demo1234");
        List<CardBean> card = new ArrayList<>();
        // Fetches the year card so the buy screen can be started with it.
        CardApiImpl.getCardDetail(RuntimeEnvironment.getApplication()).subscribe(card::add);
        waitUntil(() -> !card.isEmpty());
        YearCardBuyActivity buy = start(YearCardBuyActivity.class, intent(YearCardBuyActivity.class).putExtra("cardinfo", card.get(0)));
        settle();
        assertEquals("请选择收货地址", text(buy, R.id.tv_receive_name));
        click(buy, R.id.ll_address);
        Intent request = nextStarted(ChoiceAddressActivity.class);
        ChoiceAddressActivity choice = start(ChoiceAddressActivity.class, request);
        settle();
        assertEquals(0, rows(choice));
        network(false);   // a pull that fails stops its spinner
        SwipeRefreshLayout pull = choice.findViewById(R.id.swipeLayout);
        pull.setRefreshing(true);
        choice.onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        network(true);
        click(choice, R.id.tv_add_address);
        Intent addRequest = nextStarted(AddAddressActivity.class);
        AddAddressActivity add = start(AddAddressActivity.class, addRequest);
        addWithPicker(add);
        // The add screen's result is handed to the choice list by hand, and the list then reloads
        // to one row.
        shadowOf(choice).receiveResult(addRequest, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> rows(choice) == 1);
        // The choice list hides edit, delete and default on its rows.
        for (int id : new int[]{R.id.tv_update_address, R.id.tv_delete_address, R.id.cb_set_default}) {
            assertFalse(row(choice, 0).findViewById(id).isShown());
        }
        row(choice, 0).performClick();
        assertTrue(choice.isFinishing());
        // The choice screen returns result code 999, which is passed to the buy screen with the
        // address in the data.
        assertEquals(999, shadowOf(choice).getResultCode());
        shadowOf(buy).receiveResult(request, 999, shadowOf(choice).getResultIntent());
        // Name and mobile are joined by two spaces.
        assertEquals("张三  13812345678", text(buy, R.id.tv_receive_name));
        assertEquals("浙江省杭州市西湖区文三路100号", text(buy, R.id.tv_address));
    }

    /** Both forms refuse in the code's order with their messages and send nothing. */
    @Test
    public void formChecksRefuseInOrder() {
        logIn("13800000000", "demo1234");
        AddAddressActivity add = start(AddAddressActivity.class);
        // An empty name and an empty mobile give the same message. Next comes a ten-digit mobile,
        // then a form with no region picked.
        saveShows(add, R.id.tv_add_address, "", "13812345678", "文三路100号", "输入不能为空");
        saveShows(add, R.id.tv_add_address, "张三", "", "文三路100号", "输入不能为空");
        saveShows(add, R.id.tv_add_address, "张三", "1381234567", "文三路100号", "请输入正确的手机号");
        saveShows(add, R.id.tv_add_address, "张三", "13812345678", "文三路100号", "请填写完全");
        click(add, R.id.ll_area);
        ShadowDialog.getLatestDialog().findViewById(DONE).performClick();
        // With a region picked, the detail 文三路1 is still refused, while 文三路1号 below is accepted.
        saveShows(add, R.id.tv_add_address, "张三", "13812345678", "文三路1", "请填写完全");
        // The refused attempts stored nothing.
        assertEquals(0, stored().size());
        saveShows(add, R.id.tv_add_address, "张三", "13812345678", "文三路1号", "保存成功");

        AddressBean old = stored().get(0);
        UpdateAddressActivity edit = start(UpdateAddressActivity.class, intent(UpdateAddressActivity.class).putExtra("addressBean", old));
        saveShows(edit, R.id.tv_update_address, "张三", "", "文三路2号", "输入不能为空");
        saveShows(edit, R.id.tv_update_address, "张三", "23812345678", "文三路2号", "请输入正确的手机号");
        saveShows(edit, R.id.tv_update_address, "张三", "13812345678", "文三路2", "请填写完全");
        // The edit form's refusals leave the stored detail unchanged.
        assertEquals("文三路1号", stored().get(0).getAddress());
    }

    /** Fills the add form, picks 浙江省杭州市西湖区 and saves. */
    private static void addWithPicker(AddAddressActivity add) {
        fill(add, "张三", "13812345678", "文三路100号");
        click(add, R.id.ll_area);
        RegionPickerDialog picker = (RegionPickerDialog) ShadowDialog.getLatestDialog();
        // Province item 6 and district item 2 give the region checked below, with the city wheel
        // left as the picker refills it.
        turn(picker, cc.galbetro.wheelpicker.R.id.provinceWheel, 6);
        turn(picker, cc.galbetro.wheelpicker.R.id.districtWheel, 2);
        picker.findViewById(DONE).performClick();
        assertEquals("浙江省杭州市西湖区", text(add, R.id.tv_area));
        click(add, R.id.tv_add_address);
        waitUntil(add::isFinishing);
        assertEquals("保存成功", lastToast());
    }

    private void saveShows(Activity form, int save, String name, String mobile, String detail, String toast) {
        fill(form, name, mobile, detail);
        // Toasts are cleared so that lastToast reads only this attempt's message, not an earlier
        // one with the same text.
        ShadowToast.reset();
        click(form, save);
        // Only a successful save finishes the form, and the wait lets its reply arrive.
        if (toast.equals("保存成功")) {
            waitUntil(form::isFinishing);
        }
        assertEquals(toast, lastToast());
    }

    private AddressActivity openList(String... names) {
        logIn("13800000000", "demo1234");
        for (String name : names) {
            save(name);
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_mine);
        click(main, R.id.ll_mine_address);
        AddressActivity list = startNext(AddressActivity.class);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeLayout);
        // The list counts as loaded once it holds one row per name and its spinner is off.
        waitUntil(() -> rows(list) == names.length && !swipe.isRefreshing());
        return list;
    }

    /**
     * Every seeded address shares the region and phone, and the name also forms the detail: 李四
     * gives 李四路100号.
     */
    private static void save(String name) {
        UserAddressSaveBean bean = new UserAddressSaveBean();
        bean.setProvince("浙江省");
        bean.setCity("杭州市");
        bean.setDistrict("西湖区");
        bean.setAddress(name + "路100号");
        bean.setTelephone("13812345678");
        bean.setName(name);
        boolean[] done = new boolean[1];
        // Only onNext sets done, so an error would leave the wait running.
        UserAddressApiImpl.saveAddress(RuntimeEnvironment.getApplication(), bean).subscribe(o -> done[0] = true);
        waitUntil(() -> done[0]);
    }

    /** What the stand-in keeps for the logged-in user. */
    private static List<AddressBean> stored() {
        // Returns the first list emitted.
        List<List<AddressBean>> out = new ArrayList<>();
        UserAddressApiImpl.getUserAddress(RuntimeEnvironment.getApplication()).subscribe(out::add);
        waitUntil(() -> !out.isEmpty());
        return out.get(0);
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void fill(Activity form, String name, String mobile, String detail) {
        ((TextView) form.findViewById(R.id.et_consignee)).setText(name);
        ((TextView) form.findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) form.findViewById(R.id.et_address_detail)).setText(detail);
    }

    /** Turns a picker wheel to an item and lets the picker refill the wheels below. */
    private static void turn(RegionPickerDialog picker, int wheel, int item) {
        ((WheelView) picker.findViewById(wheel)).setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // A row may not be laid out right after a load, so this waits for its view holder.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(Activity screen, int position) {
        return ((CheckBox) row(screen, position).findViewById(R.id.cb_set_default)).isChecked();
    }

    /** The one row shown as default; fails unless exactly one is. */
    private static int defaultRow(Activity screen) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < rows(screen); i++) {
            if (checked(screen, i)) {
                found.add(i);
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses. Any reflection
     * failure fails the test as an AssertionError.
     */
    private static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
