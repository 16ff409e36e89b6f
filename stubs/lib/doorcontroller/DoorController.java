/*
 * Stand-in for the community's door controller, a device this program can't have: it tells which doors are in
 * reach, as device records with the fields the access-control list reads, and opens one on request.
 */
package doorcontroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DoorController {
    private static final String[][] DOORS = {
            // device_id, device_name, device_type, device_type_name, bluetooth_uid
            {"D-01", "大廳門禁", "113", "讀卡門禁", "0000FEA0-0000-1000-8000-00805F9B34FB"},
            {"D-02", "地下室車道門", "113", "讀卡門禁", "0000FEA1-0000-1000-8000-00805F9B34FB"},
            {"E-01", "A棟電梯", "114", "電梯", "0000FEB0-0000-1000-8000-00805F9B34FB"},
            {"L-01", "頂樓電子鎖", "115", "電子鎖", "0000FEC0-0000-1000-8000-00805F9B34FB"},
    };

    private static final Map<String, Integer> opened = new LinkedHashMap<>();

    private DoorController() {
    }

    /** The doors in reach of this phone. */
    public static List<HashMap<String, String>> doorsInReach() {
        List<HashMap<String, String>> doors = new ArrayList<>();
        for (String[] d : DOORS) {
            HashMap<String, String> door = new HashMap<>();
            for (String key : new String[]{"person_order_id", "company_id", "comid", "person_id", "device_number",
                    "start_date", "end_date", "created_at", "updated_at"}) {
                door.put(key, "");
            }
            door.put("device_id", d[0]);
            door.put("device_name", d[1]);
            door.put("device_type", d[2]);
            door.put("device_type_name", d[3]);
            door.put("bluetooth_uid", d[4]);
            doors.add(door);
        }
        return doors;
    }

    /** Opens the door and says so; a door out of reach stays shut. */
    public static synchronized boolean open(String deviceId) {
        for (String[] d : DOORS) {
            if (d[0].equals(deviceId)) {
                opened.merge(deviceId, 1, Integer::sum);
                return true;
            }
        }
        return false;
    }

    /** How often that door was opened. */
    public static synchronized int timesOpened(String deviceId) {
        return opened.getOrDefault(deviceId, 0);
    }
}
