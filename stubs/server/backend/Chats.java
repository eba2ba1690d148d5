// Backend stand-in, chat: each directory's messages, 1:1 and group, kept in state.chat_messages; a sent
// message (with its photo, kept in state.chat_images and served back) is in the next history. Also the
// directory's chat preferences (which two record columns describe a member) and the web forum chat.php,
// a page of the directory's group chat where a member reads and posts.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class Chats {

    static void register() {
        BackendServer.route("/demo/sample-chat/v1/index.php/messages", Chats::messages);
        BackendServer.route("/demo/sample-chat/v1/index.php/send", Chats::send);
        BackendServer.route("/demo/sample-chat/v1/index.php/image", Chats::image);
        BackendServer.route("/sample-app/mobile_api/chat_preferences.php", Chats::preferences);
        BackendServer.route("/be-konnected/mobile_api/chat_preferences.php", Chats::preferences);
        BackendServer.route("/chat.php", Chats::forum);
    }

    private static JSONArray all() throws Exception {
        return BackendServer.state.getJSONArray("chat_messages");
    }

    /** A 1:1 chat holds the messages between the two members; any other type, the directory's of that type. */
    private static boolean inChat(JSONObject m, String dirId, String type, String id, String other) throws Exception {
        if (!m.getString("dir_id").equals(dirId) || !m.getString("type").equals(type)) {
            return false;
        }
        return !type.equals("single") || m.getString("from").equals(id) && m.getString("to").equals(other)
                || m.getString("from").equals(other) && m.getString("to").equals(id);
    }

    private static Reply messages(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("dir_id"));
        JSONArray list = new JSONArray();
        for (int i = 0; dir != null && i < all().length(); i++) {
            JSONObject m = all().getJSONObject(i);
            if (!inChat(m, request.get("dir_id"), request.get("type"), request.get("id"), request.get("other_user_id"))) {
                continue;
            }
            String[] from = Directories.member(dir, m.getString("from"));
            String[] details = details(dir, from);
            list.put(new JSONObject().put("userid", Integer.parseInt(from[0])).put("message", m.getString("message"))
                    .put("name", from[1]).put("sentat", m.getString("sentat")).put("photo", from[from.length - 2])
                    .put("date", m.getString("date")).put("batch", details[0]).put("branch", details[1])
                    .put("chat_image", m.optString("chat_image")));
        }
        return Reply.json(new JSONObject().put("messages", list));
    }

    /** The member's values of the directory's two chat preference columns. */
    private static String[] details(JSONObject dir, String[] record) throws Exception {
        JSONObject prefs = BackendServer.state.getJSONObject("chat_preferences").optJSONObject(dir.getString("id"));
        String[] labels = Directories.fields(dir.getString("labels"));
        String[] values = {"", ""};
        for (int c = 0; prefs != null && c < 2; c++) {
            int column = Arrays.asList(labels).indexOf(prefs.optString("user_detail_category_" + (c + 1)));
            values[c] = column < 0 ? "" : record[column];
        }
        return values;
    }

    private static Reply send(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("dir_id"));
        String text = request.get("message"), photo = request.get("chat_img");
        if (dir == null || Directories.member(dir, request.get("id")) == null || text.isEmpty() && photo.isEmpty()) {
            return Reply.json(new JSONObject().put("success", 0));
        }
        add(dir, request.get("id"), request.get("type"), request.get("other_user_id"), text);
        if (!photo.isEmpty()) {
            JSONObject images = BackendServer.state.getJSONObject("chat_images");
            String file = images.length() + 1 + ".jpg";
            images.put(file, photo);
            all().getJSONObject(all().length() - 1)
                    .put("chat_image", "http://api.example/demo/sample-chat/v1/index.php/image?file=" + file);
        }
        return Reply.json(new JSONObject().put("success", 1));
    }

    private static void add(JSONObject dir, String from, String type, String to, String text) throws Exception {
        Date now = new Date();
        all().put(new JSONObject().put("dir_id", dir.getString("id")).put("type", type).put("from", from)
                .put("to", type.equals("single") ? to : "0").put("message", text)
                .put("sentat", new SimpleDateFormat("hh:mm a").format(now))
                .put("date", new SimpleDateFormat("dd-MM-yyyy").format(now)));
    }

    private static Reply image(Request request) throws Exception {
        String photo = BackendServer.state.getJSONObject("chat_images").optString(request.get("file"));
        return photo.isEmpty() ? Reply.notFound() : new Reply(200, "image/jpeg", Base64.getDecoder().decode(photo));
    }

    private static Reply preferences(Request request) throws Exception {
        JSONObject prefs = BackendServer.state.getJSONObject("chat_preferences").optJSONObject(request.get("dir_id"));
        return Reply.json(new JSONObject().put("chat_preferces", prefs == null ? new JSONObject() : prefs));
    }

    private static Reply forum(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("directory_id"));
        String[] member = null;
        JSONArray members = dir == null ? new JSONArray() : dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            if (Directories.fields(members.getString(m))[2].equals(request.get("mobno"))) {
                member = Directories.fields(members.getString(m));
            }
        }
        if (member == null) {
            return Reply.text("<html><body><p>Not a member of this directory</p></body></html>");
        }
        if (!request.get("message").isEmpty()) {
            add(dir, member[0], "group", "0", request.get("message"));
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(dir.getString("name")).append(" Forum</h3>");
        for (int i = 0; i < all().length(); i++) {
            JSONObject m = all().getJSONObject(i);
            if (inChat(m, dir.getString("id"), "group", "", "")) {
                html.append("<p><b>").append(Directories.member(dir, m.getString("from"))[1]).append("</b> ")
                        .append(m.getString("date")).append(" ").append(m.getString("sentat")).append("<br>")
                        .append(m.getString("message")).append("</p>");
            }
        }
        String query = "?directory_id=" + dir.getString("id") + "&mobno=" + member[2];
        return Reply.text(html.append("<form method='post' action='chat.php").append(query)
                .append("'><textarea name='message'></textarea><input type='submit' value='Post'></form></body></html>").toString());
    }
}
