/*
 * Checks the app's database against a fresh file per test. Each test resets the shared instance
 * before and after, runs every DAO call through onWorker so it happens off the main thread, and
 * reads rows back to pin down how each DAO keys, replaces, updates and deletes them. The last test
 * reads the same rows through FnSoftwares with the application context.
 */
package com.wellatec.sqlite;

import static com.wellatec.sqlite.TestDb.onWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellatec.sqlite.dao.addVisitorDao;
import com.wellatec.sqlite.dao.contactDao;
import com.wellatec.sqlite.dao.getAuthorizationToken;
import com.wellatec.sqlite.entity.addVisitorEntity;
import com.wellatec.sqlite.entity.authorizationTokenEntity;
import com.wellatec.sqlite.entity.contactEntity;
import com.wellatec.sqlite.entity.personalImageEntity;
import com.wellatec.sqlite.entity.softWaresEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tool.FnSoftwares;

@RunWith(RobolectricTestRunner.class)
public class residentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private resident db;

    @Before
    public void open() throws Exception {
        // Reset comes before getDatabase; without it getDatabase would hand back the instance an
        // earlier test left open on its own data folder.
        TestDb.reset();
        db = resident.getDatabase(context);
    }

    @After
    public void close() throws Exception {
        TestDb.reset();
    }

    /**
     * Every contact gets the same pic and no identification, which is why identification reads
     * back as null below.
     */
    private static contactEntity contact(String name, String phone, String note, int usage) {
        contactEntity c = new contactEntity();
        c.setName(name);
        c.setPhone(phone);
        c.setNote(note);
        c.setPic("[a, b]");
        c.setUsage(usage);
        return c;
    }

    @Test
    public void contactsAreKeyedByNameAndPhone() throws Exception {
        contactDao dao = db.contactDao();
        onWorker(() -> {
            dao.insert(contact("王小明", "0911", "old", 1));
            // The first list item repeats name and phone 0911 with note new and usage 2, and the
            // second has phone 0922. The asserts expect one 0911 row holding the newer values and
            // two rows in all, so an insert with an existing name and phone replaces that row.
            dao.insert(Arrays.asList(contact("王小明", "0911", "new", 2), contact("王小明", "0922", "other", 0)));
            return null;
        });
        List<contactEntity> same = onWorker(() -> dao.getContact("王小明", "0911"));
        assertEquals(1, same.size());
        assertEquals("new", same.get(0).getNote());
        assertEquals(2, same.get(0).getUsage());
        assertEquals("[a, b]", same.get(0).getPic());
        assertNull(same.get(0).getIdentification());
        // The no-argument getContact returns every row, while the two-argument one filters on both
        // name and phone.
        assertEquals(2, (int) onWorker(() -> dao.getContact().size()));

        onWorker(() -> { dao.delete("王小明", "0911"); return null; });
        List<contactEntity> left = onWorker(dao::getContact);
        assertEquals(1, left.size());
        assertEquals("0922", left.get(0).getPhone());
    }

    @Test
    public void visitorRowsByNowId() throws Exception {
        addVisitorDao dao = db.addVisitorDao();
        // An empty table must give 0, not null, so the first now_id below works out to 1.
        assertEquals(0, (int) onWorker(dao::getMaxIndex));
        for (String name : new String[]{"甲", "乙"}) {
            onWorker(() -> {
                addVisitorEntity v = new addVisitorEntity();
                // Each now_id is the current max plus one, read and inserted in the same worker
                // call: 0+1 = 1 for 甲, then 1+1 = 2 for 乙.
                v.setNow_id(dao.getMaxIndex() + 1);
                v.setName(name);
                v.setImage1("b64");
                return dao.insert(v);
            });
        }
        assertEquals(2, (int) onWorker(dao::getMaxIndex));

        onWorker(() -> {
            // Finds the row by now_id 2 and sets name, cellphone, park type, car color, park id,
            // car label, car id and image1 to image5 in that order, as the list compared below
            // spells out.
            dao.updateData(2, "丙", "0933", "car", "red", "P7", "label", "AB-123", "p1", "p2", "p3", "p4", "p5");
            return null;
        });
        addVisitorEntity v = onWorker(() -> dao.getSelect(2)).get(0);
        assertEquals(Arrays.asList("丙", "0933", "car", "red", "P7", "label", "AB-123", "p1", "p2", "p3", "p4", "p5"),
                Arrays.asList(v.getName(), v.getCellphone(), v.getParkType(), v.getCarColor(), v.getParkid(),
                        v.getCarLabel(), v.getCarId(), v.getImage1(), v.getImage2(), v.getImage3(), v.getImage4(), v.getImage5()));
        assertEquals("甲", onWorker(() -> dao.getSelect(1)).get(0).getName());

        // delete takes a now_id, not a position: removing 1 leaves the row whose now_id is 2.
        onWorker(() -> { dao.delete(1); return null; });
        List<addVisitorEntity> all = onWorker(dao::getAll);
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).getNow_id());
        onWorker(() -> { dao.deleteAll(); return null; });
        assertTrue(onWorker(dao::getAll).isEmpty());
    }

    @Test
    public void loginReplacesTheTokenRow() throws Exception {
        getAuthorizationToken dao = db.getAuthorizationToken();
        for (String token : new String[]{"first", "second"}) {
            onWorker(() -> {
                // Each round empties the table before inserting, so after two rounds it holds one
                // row, the second token.
                dao.deleteAll();
                return dao.insert(new authorizationTokenEntity("Bearer", 3600, "Bearer " + token, "Bearer r-" + token));
            });
        }
        List<authorizationTokenEntity> rows = onWorker(dao::getAll);
        assertEquals(1, rows.size());
        assertEquals("Bearer second", rows.get(0).getAccess_token());
    }

    @Test
    public void buildingPicturesUpdateOnlyTheirHousehold() throws Exception {
        onWorker(() -> {
            for (String hid : new String[]{"H1", "H2"}) {
                // Raw SQL through the open helper adds two households, H1 and H2, that share
                // iintid I1 and comid C1.
                db.getOpenHelper().getWritableDatabase().execSQL(
                        "INSERT INTO personal_image (hid, iintid, comid, recognition, building_image_inners, company_image_white) VALUES (?,?,?,?,?,?)",
                        new Object[]{hid, "I1", "C1", "{\"front\":\"https://rsc/a.jpg\"}", "{}", "https://rsc/logo.png"});
            }
            // Keyed by hid, iintid and comid together; the asserts show only H1's
            // building_image_inners changes and its other columns keep their values.
            db.personalImageDao().update_building_image_inners("H1", "I1", "C1", 1, "{\"inner_1\":\"/files/b.jpg\"}");
            return null;
        });
        personalImageEntity h1 = onWorker(() -> db.personalImageDao().getData("H1", "I1", "C1")).get(0);
        assertEquals("{\"inner_1\":\"/files/b.jpg\"}", h1.getBuilding_image_inners());
        assertEquals("{\"front\":\"https://rsc/a.jpg\"}", h1.getRecognition());
        assertEquals("https://rsc/logo.png", h1.getCompany_image_white());
        assertEquals("{}", onWorker(() -> db.personalImageDao().getData("H2", "I1", "C1")).get(0).getBuilding_image_inners());
        // A comid that matches no row gives an empty list.
        assertTrue(onWorker(() -> db.personalImageDao().getData("H1", "I1", "C2")).isEmpty());
    }

    @Test
    public void softwaresMapsStoredModules() throws Exception {
        // The first constructor argument becomes the map key and the second its value: chat maps
        // to 3, share.park to 1.
        onWorker(() -> db.softWaresDao().insert(Arrays.asList(
                new softWaresEntity("chat", "3"), new softWaresEntity("share.park", "1"))));
        HashMap<String, String> map = new FnSoftwares().FnGetSoftwares(context);
        assertEquals(2, map.size());
        assertEquals("1", map.get("share.park"));
        assertEquals("3", map.get("chat"));

        onWorker(() -> { db.softWaresDao().deleteAll(); return null; });
        // With no rows FnGetSoftwares gives an empty map rather than null.
        assertTrue(new FnSoftwares().FnGetSoftwares(context).isEmpty());
    }
}
