// Backend stand-in, the picture gallery: json_gallery.php lists a directory's albums (state.gallery[<directory
// id>]: name, last update, photo file names) as folders with a cover and a count, and each album's photos.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

class Gallery {

    static void register() {
        BackendServer.route("/json_gallery.php", Gallery::albums);
    }

    private static Reply albums(Request request) throws Exception {
        JSONArray albums = BackendServer.state.getJSONObject("gallery").optJSONArray(request.get("UID"));
        JSONArray folders = new JSONArray();
        JSONObject photos = new JSONObject();
        for (int a = 0; albums != null && a < albums.length(); a++) {
            JSONObject album = albums.getJSONObject(a);
            String base = "http://app-backend.example/uploads/gallery/" + request.get("UID") + "/" + album.getString("name") + "/";
            JSONArray files = album.getJSONArray("photos");
            JSONArray listed = new JSONArray();
            for (int p = 0; p < files.length(); p++) {
                listed.put(new JSONObject().put("gallery_image", base + files.getString(p)));
            }
            folders.put(new JSONObject().put("folder_name", album.getString("name"))
                    .put("folder_image", base + "thumbnail/" + files.optString(0))
                    .put("total_count", String.valueOf(files.length())).put("last_update", album.getString("last_update")));
            photos.put(album.getString("name"), listed);
        }
        return Reply.json(new JSONObject().put("folder", folders).put("gallery", photos));
    }
}
