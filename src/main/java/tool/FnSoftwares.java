/*
 * Reads the enabled software modules from the local database on a new thread and waits for it. The
 * join makes the caller block until every row is in the map, so the returned map is complete. If
 * two rows share an identity, the later row overwrites the earlier one.
 */
package tool;

import android.content.Context;

import com.wellatec.sqlite.entity.softWaresEntity;
import com.wellatec.sqlite.resident;

import java.util.HashMap;

/** The software modules the community has enabled, identity → version. */
public class FnSoftwares {
    public HashMap<String, String> FnGetSoftwares(Context context) throws InterruptedException {
        HashMap<String, String> softwares = new HashMap<>();
        Thread reader = new Thread(() -> {
            for (softWaresEntity entity : resident.getDatabase(context).softWaresDao().getAll()) {
                softwares.put(entity.getIdentity(), entity.getVersionID());
            }
        });
        reader.start();
        // An interrupt during the wait throws InterruptedException to the caller.
        reader.join();
        return softwares;
    }
}
