// Backend stand-in, a member's own profile (profile_update.php, update_photo.php), shared by both profile screens:
// the home's ProfileEdit and the contact list's EditProfile_activity. A member, known by directory (UID), member id
// (ID) and PIN, replaces their record with the one sent; a new photo (Base64 JPEG) gets a new name in the record.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class Profiles {

    static void register() {
        BackendServer.route("/profile_update.php", Profiles::update);
        BackendServer.route("/update_photo.php", Profiles::photo);
    }

    /** The index of member ID in directory UID's members, or -1. */
    private static int index(JSONObject dir, String id) throws Exception {
        JSONArray members = dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            if (Directories.fields(members.getString(m))[0].equals(id)) {
                return m;
            }
        }
        return -1;
    }

    // The record comes whole: MID#fields...#mobile_hide#pin#photo#photo_status. The member id and PIN stay theirs.
    private static Reply update(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("UID"));
        int m = dir == null ? -1 : index(dir, request.get("ID"));
        if (m < 0) {
            return Reply.text("No record found");
        }
        String[] own = Directories.fields(dir.getJSONArray("members").getString(m));
        if (!own[own.length - 3].equals(request.get("PIN"))) {
            return Reply.text("Invalid PIN");
        }
        String[] record = Directories.fields(request.get("RECORD"));
        if (record.length != own.length || !record[0].equals(own[0]) || !record[own.length - 3].equals(own[own.length - 3])) {
            return Reply.text("Invalid record");
        }
        // whether the mobile number is shown is the choice sent beside the record
        record[record.length - 4] = request.get("mobile_hide");
        dir.getJSONArray("members").put(m, String.join("#", record));
        return Reply.text("Profile Updated.");
    }

    private static Reply photo(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("UID"));
        int m = dir == null ? -1 : index(dir, request.get("ID"));
        if (m < 0) {
            return Reply.text("No record found");
        }
        byte[] jpeg = Base64.getMimeDecoder().decode(request.get("IMAGE"));
        if (ImageIO.read(new ByteArrayInputStream(jpeg)) == null) {
            return Reply.text("Invalid image");
        }
        int next = BackendServer.state.getInt("next_photo_id");
        BackendServer.state.put("next_photo_id", next + 1);
        String name = request.get("ID") + "_" + next + ".jpg";
        String[] record = Directories.fields(dir.getJSONArray("members").getString(m));
        record[record.length - 2] = name;
        record[record.length - 1] = "1";
        dir.getJSONArray("members").put(m, String.join("#", record));
        return Reply.json(new JSONObject().put("response", "success").put("image_id", name));
    }
}
