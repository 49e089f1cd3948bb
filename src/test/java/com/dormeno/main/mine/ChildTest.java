/*
 * Drives the mine tab's child screens against the store behind `server`. It covers finding a
 * student by number, picking a relation, verifying by the child's name, editing relations from the
 * list, and binding a GPS card and a wristband. Each test opens the list through children(),
 * follows each screen the app starts with next(), and hands results back with back(). Assertions
 * check both the rendered rows and the store's families and students records, so a passing test
 * means the change was saved as well as shown.
 */
package com.dormeno.main.mine;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bean.User;
import com.dormeno.main.MainActivity;
import com.dormeno.main.R;
import com.dormeno.main.mine.buy.BuyActivity;
import com.dormeno.main.mine.relevancechild.AssociationVerificationActivity;
import com.dormeno.main.mine.relevancechild.BindAttendanceActivity;
import com.dormeno.main.mine.relevancechild.BindGpsActivity;
import com.dormeno.main.mine.relevancechild.GpsSettingActivity;
import com.dormeno.main.mine.relevancechild.NewConcernActivity;
import com.dormeno.main.mine.relevancechild.QueryChildActivity;
import com.dormeno.main.mine.relevancechild.RelevanceChildActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChildTest extends MineTest {

    /**
     * Logs in, taps the mine tab's child entry and returns the list activity that tap starts;
     * every test in this class begins here.
     */
    private static RelevanceChildActivity children(String phone) {
        MainActivity main = mineTab(phone);
        click(main, R.id.mine_about_child);
        return next(main);
    }

    private static RecyclerView list(RelevanceChildActivity children) {
        return children.findViewById(R.id.recyclerview);
    }

    /**
     * Scans every family record for the parent/student pair and returns the first match's
     * relation. It returns null when there is no pair, which makes the assertEquals fail with a
     * message instead of an exception.
     */
    private static String relation(long parentId, long studentId) {
        for (JsonElement e : server.store.list("families")) {
            JsonObject family = e.getAsJsonObject();
            if (family.get("parentId").getAsLong() == parentId && family.get("studentId").getAsLong() == studentId) {
                return family.get("relation").getAsString();
            }
        }
        return null;
    }

    @Test
    public void findsAChildByYunNumberAndLinksItWithItsName() {
        // This account starts with no linked child, so the empty marker is visible and the adapter
        // has no rows.
        RelevanceChildActivity children = children("13800000004");
        assertEquals(View.VISIBLE, children.findViewById(R.id.no_child).getVisibility());
        assertEquals(0, list(children).getAdapter().getItemCount());
        click(children, R.id.tobe_about);
        QueryChildActivity query = next(children);
        // An unknown number gives a toast and keeps the result panel hidden. The known number then
        // shows a masked name and the number itself.
        type(query, R.id.query_ynum, "10000009");
        click(query, R.id.query_ynum_icon);
        assertEquals("未找到该云号的学生", toast());
        assertEquals(View.GONE, query.findViewById(R.id.query_res).getVisibility());
        type(query, R.id.query_ynum, "10000004");
        click(query, R.id.query_ynum_icon);
        assertEquals(View.VISIBLE, query.findViewById(R.id.query_res).getVisibility());
        assertEquals("张**", text(query, R.id.query_child_name));
        assertEquals("10000004", text(query, R.id.query_child_id));

        // Selector row 4 opens the custom-relation screen; back() delivers its typed text, which
        // replaces the relation button's label on the query screen.
        click(query, R.id.query_child_concern);
        choose(4);
        NewConcernActivity custom = next(query);
        type(custom, R.id.new_concern_et, "舅舅");
        click(custom, R.id.new_concern_commit);
        back(custom, query);
        assertEquals("舅舅", text(query, R.id.query_child_concern));
        // The first commit opens verification. Backing out of it with no result must leave the
        // query screen open.
        click(query, R.id.query_child_commit);
        back(next(query), query); // backs out of the verification
        assertFalse(query.isFinishing());

        // A wrong name gives a toast and keeps verification open. The right name finishes it and
        // leaves exactly one student in User.
        click(query, R.id.query_child_commit);
        AssociationVerificationActivity verify = next(query);
        type(verify, R.id.verification_et, "张小美");
        click(verify, R.id.verification_commit);
        assertEquals("孩子姓名不正确，请重新输入", toast());
        assertFalse(verify.isFinishing());
        type(verify, R.id.verification_et, "张小丽");
        click(verify, R.id.verification_commit);
        assertTrue(verify.isFinishing());
        assertEquals(1, User.getStudents().size());
        // The family record is stored with an empty relation, and the list row later renders that
        // as its unset label.
        assertEquals("", relation(20000004, 10000004));
        // Delivering the finished verification's result makes the query screen finish as well. The
        // list then hides the empty marker and shows the one new row.
        back(verify, query);
        assertTrue(query.isFinishing());
        back(query, children);
        assertEquals(View.GONE, children.findViewById(R.id.no_child).getVisibility());
        assertEquals(1, list(children).getAdapter().getItemCount());
        assertEquals("张小丽", rowText(list(children), 0, R.id.about_child_name));
        assertEquals("未设置", rowText(list(children), 0, R.id.about_child_relation));
    }

    @Test
    public void setsTheRelationFromTheListOrAsItsOwn() {
        // This parent starts with two linked children, and row 0 already has a relation set.
        RelevanceChildActivity children = children("13800000001");
        assertEquals(2, list(children).getAdapter().getItemCount());
        assertEquals("爸爸", rowText(list(children), 0, R.id.about_child_relation));
        // Selector row 1 changes the relation directly, with no further screen. Both the row and
        // the family record update at once.
        click(row(list(children), 0).findViewById(R.id.about_child_edit));
        choose(1);
        assertEquals("妈妈", rowText(list(children), 0, R.id.about_child_relation));
        assertEquals("妈妈", relation(20000001, 10000001));

        // Selector row 6 opens the custom screen. An empty commit is refused with a toast. A
        // filled one finishes and returns the text under the CONCERN extra.
        click(row(list(children), 1).findViewById(R.id.about_child_edit));
        choose(6);
        NewConcernActivity custom = next(children);
        click(custom, R.id.new_concern_commit);
        assertEquals("请输入您和孩子的关系", toast());
        type(custom, R.id.new_concern_et, "舅舅");
        click(custom, R.id.new_concern_commit);
        assertTrue(custom.isFinishing());
        assertEquals("舅舅", shadowOf(custom).getResultIntent().getStringExtra("CONCERN"));
        // back() passes that extra to the list, which updates row 1 and the second child's family
        // record.
        back(custom, children);
        assertEquals("舅舅", rowText(list(children), 1, R.id.about_child_relation));
        assertEquals("舅舅", relation(20000001, 10000002));
    }

    @Test
    public void bindsAGpsCardAndAWristband() {
        // The second child has no GPS device yet, so its row shows the unbound label.
        RelevanceChildActivity children = children("13800000001");
        assertEquals("暂未绑定", rowText(list(children), 1, R.id.about_child_gps));
        click(row(list(children), 1).findViewById(R.id.about_child_renew));
        // The started intent is written to a Parcel and read back, so GpsSettingActivity works on
        // unmarshalled extras rather than the list's objects. For that reason the list's GPS field
        // is only checked after resume(children).
        Parcel parcel = Parcel.obtain(); // as on a device, the screen gets its own copy of the child
        shadowOf(children).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GpsSettingActivity gps = Robolectric.buildActivity(GpsSettingActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("李小红", text(gps, R.id.gps_setting_child));
        assertEquals("未购买", text(gps, R.id.gps_setting_over));
        // Buying service before a device is bound is refused with a toast, and the bind button
        // shows its bind label.
        click(gps, R.id.buy_server);
        assertEquals("请先为孩子绑定GPS设备", toast());
        assertEquals("绑定GPS识别码", text(gps, R.id.reset_gps_code));
        click(gps, R.id.reset_gps_code);
        BindGpsActivity bind = next(gps);
        // Three codes cover the bind outcomes in turn: an unknown code, a code already bound to
        // another child, and a free code that finishes the screen.
        type(bind, R.id.bind_gps_et, "GPS0009");
        click(bind, R.id.bind_gps_commit);
        assertEquals("GPS设备识别码不存在", toast());
        type(bind, R.id.bind_gps_et, "GPS0001");
        click(bind, R.id.bind_gps_commit);
        assertEquals("该GPS设备已绑定其他孩子", toast());
        type(bind, R.id.bind_gps_et, "GPS0002");
        click(bind, R.id.bind_gps_commit);
        assertTrue(bind.isFinishing());
        back(bind, gps);
        assertEquals("GPS0002", text(gps, R.id.gps_setting_code));
        // With a device bound, the buy button starts the purchase screen. Only the started
        // intent's class name is checked; that screen is never built.
        click(gps, R.id.buy_server);
        assertEquals(BuyActivity.class.getName(), shadowOf(gps).getNextStartedActivity().getComponent().getClassName());
        resume(children);
        assertEquals("GPS0002", rowText(list(children), 1, R.id.about_child_gps));

        // The wristband screen reuses the GPS input and commit ids. Its code appears in the row's
        // devices field and is stored as the student's deviceSn.
        click(row(list(children), 1).findViewById(R.id.about_child_edit_gps));
        BindAttendanceActivity band = next(children);
        type(band, R.id.bind_gps_et, "WB1001");
        click(band, R.id.bind_gps_commit);
        assertTrue(band.isFinishing());
        back(band, children);
        assertEquals("WB1001", rowText(list(children), 1, R.id.about_child_devices));
        assertEquals("WB1001", server.store.find("students", "userId", 10000002).get("deviceSn").getAsString());
    }
}
