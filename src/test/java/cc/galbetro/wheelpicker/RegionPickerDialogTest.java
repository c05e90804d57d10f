/*
 * Robolectric tests of RegionPickerDialog, a three-wheel province, city and district picker built
 * from the region.json asset. Each test creates the dialog on a bare activity and shows it, and
 * done() taps its done button. The listener writes the three chosen names, joined by spaces, into
 * picked, and done() returns that. turn() sets a wheel without animation and idles the main looper
 * for 100 ms, so any posted work that refills the lower wheels has run before the asserts.
 */
package cc.galbetro.wheelpicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cc.galbetro.wheelpicker.address.City;
import cc.galbetro.wheelpicker.address.District;
import cc.galbetro.wheelpicker.address.Province;
import cc.galbetro.wheelpicker.wheel.WheelView;
import cc.galbetro.wheelpicker.wheel.adapter.WheelViewAdapter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The picker's starting selection and how turning one wheel refills the wheels below it. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerDialogTest {

    /**
     * A bare activity, set up, gives the dialog a context and the asset to read.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String picked;

    private final RegionPickerDialog.OnRegionSelectListener listener = (province, city, district) ->
            picked = province.getRegionName() + " " + city.getRegionName() + " " + district.getRegionName();

    @Test
    public void startsAtFirstRegionOrTheGivenOne() {
        // With no defaults the picker starts at the first province, its first city and that city's
        // first district.
        assertEquals("北京市 北京市 东城区", done(new RegionPickerDialog(activity, listener)));

        String regions = FileUtil.readStringFromAsset(activity, "region.json");
        // Index 6 of the asset is 浙江省, as the later assertion shows; the second city is 宁波市 and
        // its second district is 江北区.
        Province zhejiang = JSON.parseArray(regions, Province.class).get(6);
        City ningbo = zhejiang.getCitys().get(1);
        District jiangbei = ningbo.getDistricts().get(1);
        RegionPickerDialog picker = new RegionPickerDialog(activity, zhejiang, ningbo, jiangbei, listener);
        picker.show();
        // Idling after show checks that the given defaults survive showing, not just construction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the defaults stay once shown
        assertEquals(6, picker.provinceWheel.getCurrentItem());
        assertEquals("宁波市", item(picker.cityAdapter, picker.cityWheel.getCurrentItem()));
        assertEquals("浙江省 宁波市 江北区", done(picker));
    }

    @Test
    public void turningAWheelRefillsTheWheelsBelow() {
        RegionPickerDialog picker = new RegionPickerDialog(activity, listener);
        picker.show();
        turn(picker.provinceWheel, 6);
        // Province 6 fills the city wheel with its 11 cities and the district wheel with the first
        // city's districts.
        assertEquals(11, picker.cityAdapter.getItemsCount());
        assertEquals("杭州市", item(picker.cityAdapter, 0));
        assertEquals("上城区", item(picker.districtAdapter, 0));
        turn(picker.districtWheel, 2);
        turn(picker.cityWheel, 1);
        // A city change sends the district wheel back to 0, even though district 2 was chosen just
        // before.
        assertEquals(0, picker.districtWheel.getCurrentItem());
        assertEquals("海曙区", item(picker.districtAdapter, 0));
        turn(picker.districtWheel, 1);
        turn(picker.provinceWheel, 2);
        // A province change resets both lower wheels, so province 2 gives its first city and first
        // district.
        assertEquals(0, picker.cityWheel.getCurrentItem());
        assertEquals(0, picker.districtWheel.getCurrentItem());
        assertEquals("河北省 石家庄市 长安区", done(picker));
    }

    /** A province with no cities, and a default province that is not in the list, keep the picker whole. */
    @Test
    public void emptyAndForeignProvinces() {
        // A province whose city list is empty.
        Province empty = JSON.parseObject("{\"regionId\":90,\"regionName\":\"空省\",\"citys\":[]}", Province.class);
        Province zhejiang = JSON.parseArray(FileUtil.readStringFromAsset(activity, "region.json"), Province.class).get(6);
        RegionPickerDialog picker = new RegionPickerDialog(activity, Arrays.asList(empty, zhejiang), null, null, null, listener);
        // Even with no cities, done still reports; the city and district names come out as "null".
        assertEquals("空省 null null", done(picker));
        // Turning away from the empty province and back must not break the picker.
        turn(picker.provinceWheel, 1);
        turn(picker.provinceWheel, 0);
        assertEquals("空省 null null", done(picker));

        Province foreign = JSON.parseObject("{\"regionId\":91,\"regionName\":\"外省\",\"citys\":[{\"regionId\":9101,"
                + "\"regionName\":\"外市\",\"districts\":[]}]}", Province.class);
        picker = new RegionPickerDialog(activity, Arrays.asList(zhejiang), foreign, null, null, listener);
        // A default province that is not in the list falls back to the first province, city and
        // district.
        assertEquals("浙江省 杭州市 上城区", done(picker));
    }

    /**
     * If the listener does not fire, picked still holds the previous result.
     */
    private String done(RegionPickerDialog picker) {
        picker.show();
        picker.findViewById(R.id.done).performClick();
        return picked;
    }

    /** The text the wheel shows for an item. */
    private static String item(WheelViewAdapter adapter, int index) {
        // Passing null as the reuse view makes the adapter build a new TextView for the item.
        return ((TextView) adapter.getItem(index, null)).getText().toString();
    }

    private static void turn(WheelView wheel, int item) {
        wheel.setCurrentItem(item, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
