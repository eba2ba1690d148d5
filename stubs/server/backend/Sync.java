// Backend stand-in, keeping a member's device in step with their directories. The bulk sync
// (json_updates_directory.php) sends, for each directory the device holds, the records added or changed and the
// members gone since the device last had it (its download through json_phonebook_be.php, or its last sync), and
// flags a directory the member is no longer in; each directory reported carries its offer menu and whether the
// member is one of its sub-admins. A device's acknowledgement of a push message (notification_ack.php)
// is kept.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Sync {

    static void register() {
        BackendServer.route("/json_updates_directory.php", Sync::updates);
        BackendServer.route("/notification_ack.php", Sync::ack);
    }

    /** Remembers the records the device of a member's mobile now holds of a directory. */
    static void sent(String mobile, JSONObject dir) throws Exception {
        BackendServer.state.getJSONObject("synced").put(mobile + "/" + dir.getString("id"),
                new JSONArray(dir.getJSONArray("members").toString()));
    }

    private static List<String> strings(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    // bulk_update: {"data":{"device_id","mobile","directory":[UID...]}}
    private static Reply updates(Request request) throws Exception {
        JSONObject data = new JSONObject(request.get("bulk_update")).getJSONObject("data");
        String mobile = data.optString("mobile");
        JSONArray directories = data.getJSONArray("directory");
        JSONArray updates = new JSONArray();
        for (int d = 0; d < directories.length(); d++) {
            JSONObject dir = Directories.find(directories.getString(d));
            JSONArray had = dir == null ? null : BackendServer.state.getJSONObject("synced").optJSONArray(mobile + "/" + dir.getString("id"));
            if (had == null) {
                continue;
            }
            List<String> before = strings(had), now = strings(dir.getJSONArray("members"));
            List<String> mids = new ArrayList<>();
            JSONArray add = new JSONArray(), delete = new JSONArray();
            String own = null;
            for (String record : now) {
                mids.add(Directories.fields(record)[0]);
                if (Directories.fields(record)[2].equals(mobile)) {
                    own = Directories.fields(record)[0];
                }
                if (!before.contains(record)) {
                    add.put(record);
                }
            }
            for (String record : before) {
                if (!mids.contains(Directories.fields(record)[0])) {
                    delete.put(Directories.fields(record)[0]);
                }
            }
            if (add.length() + delete.length() == 0 && own != null) {
                continue;
            }
            JSONObject update = new JSONObject().put("directory_name", dir.getString("id") + "_" + dir.getString("name"))
                    .put("add", add).put("delete", delete).put("offer_menu", dir.getString("offer_menu"))
                    .put("subadmin", Directories.contains(dir.getJSONArray("sub_admins"), own) ? "YES" : "NO");
            if (own == null) {
                update.put("member_delete_flag", "YES");
            }
            updates.put(update);
            sent(mobile, dir);
        }
        return updates.length() == 0 ? Reply.text("No record Found.") : Reply.json(new JSONObject().put("data", updates));
    }

    // UID, PIN, MOBILE of the member whose device got the message, and its NOTIFICATION_ID.
    private static Reply ack(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("UID"));
        JSONArray members = dir == null ? new JSONArray() : dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            String[] record = Directories.fields(members.getString(m));
            if (record[2].equals(request.get("MOBILE")) && record[record.length - 3].equals(request.get("PIN"))) {
                BackendServer.state.getJSONArray("notification_acks").put(new JSONObject().put("uid", dir.getString("id"))
                        .put("mid", record[0]).put("notification_id", request.get("NOTIFICATION_ID")));
                return Reply.text("1");
            }
        }
        return Reply.text("0");
    }
}
