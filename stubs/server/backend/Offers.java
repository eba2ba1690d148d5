// Backend stand-in, near-by offers: each directory's offers by category (state.offers[<directory id>]), with the
// members' likes and comments, and the log of offer views and calls. Members are known by mobile number.
package backend;

import static backend.BackendServer.Reply.response;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class Offers {

    static void register() {
        BackendServer.route("/be-konnected/mobile_api/json_all_ads.php", Offers::list);
        BackendServer.route("/mobile_api/advertisement_like_comment.php", Offers::likeOrComment);
        BackendServer.route("/be-konnected/mobile_api/json_offer_comments.php", Offers::comments);
        BackendServer.route("/be-konnected/mobile_api/log_ads_view_call.php", Offers::log);
    }

    /** An offer and its directory. */
    private static class Found {
        JSONObject dir, offer;
    }

    private static Found find(String id) throws Exception {
        JSONObject all = BackendServer.state.getJSONObject("offers");
        for (Iterator<String> dirs = all.keys(); dirs.hasNext(); ) {
            String dirId = dirs.next();
            JSONArray items = all.getJSONObject(dirId).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("id").equals(id)) {
                    Found found = new Found();
                    found.dir = Directories.find(dirId);
                    found.offer = items.getJSONObject(i);
                    return found;
                }
            }
        }
        return null;
    }

    private static String mobile(Request request) {
        return request.get("mobile").replace("+91", "");
    }


    // The directory's categories, and under each its offers; likes and the latest comment are this member's.
    private static Reply list(Request request) throws Exception {
        JSONObject board = BackendServer.state.getJSONObject("offers").optJSONObject(request.get("dir_id"));
        JSONObject reply = new JSONObject().put("offer_category", new JSONArray());
        if (board == null) {
            return Reply.json(reply);
        }
        String mobile = mobile(request);
        JSONArray categories = board.getJSONArray("categories");
        for (int c = 0; c < categories.length(); c++) {
            reply.getJSONArray("offer_category").put(categories.getJSONObject(c));
            reply.put(categories.getJSONObject(c).getString("category_name"), new JSONArray());
        }
        JSONArray items = board.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject offer = items.getJSONObject(i);
            String posted = offer.getString("posted");
            JSONObject shown = new JSONObject();
            for (String key : new String[]{"id", "advertiser", "offer_title", "description", "valid_from", "valid_to",
                    "advertiser_address", "advertiser_city", "advertiser_mobile", "mobile1", "mobile2"}) {
                shown.put(key, offer.getString(key));
            }
            JSONArray images = offer.getJSONArray("images");
            for (int n = 0; n < 5; n++) {
                shown.put("banner_image" + (n + 1) + "_thumb", n < images.length() ? images.getString(n) : "NA");
            }
            JSONArray likes = offer.getJSONArray("likes"), comments = offer.getJSONArray("comments");
            String own = "";
            for (int n = 0; n < comments.length(); n++) {
                if (comments.getJSONObject(n).getString("mobile").equals(mobile)) {
                    own = comments.getJSONObject(n).getString("comment");
                }
            }
            shown.put("total_likes", String.valueOf(likes.length()))
                    .put("user_like_flag", Directories.contains(likes, mobile) ? "Yes" : "No")
                    .put("total_comments", String.valueOf(comments.length())).put("user_comments", own)
                    .put("shortdate", posted.substring(0, 10)).put("shorttime", posted.substring(11, 16)).put("ts", posted);
            reply.getJSONArray(offer.getString("category")).put(shown);
        }
        return Reply.json(reply);
    }

    private static Reply likeOrComment(Request request) throws Exception {
        Found found = find(request.get("id"));
        String mobile = mobile(request);
        if (found == null || Buzz.byMobile(found.dir, mobile) == null) {
            return response("Please pass valid parameters");
        }
        JSONArray likes = found.offer.getJSONArray("likes"), comments = found.offer.getJSONArray("comments");
        switch (request.get("type")) {
            case "get_like_comment_info":
                return response(new JSONObject().put("likes_count", String.valueOf(likes.length()))
                        .put("comment_count", String.valueOf(comments.length())));
            case "like":
                Buzz.like(likes, mobile, request.get("like"));
                return response("Updated success");
            case "comment":
                if (request.get("comment").isEmpty()) {
                    return response("Please enter a comment");
                }
                comments.put(new JSONObject().put("mobile", mobile).put("comment", request.get("comment"))
                        .put("date", new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date())));
                return response("Added success");
            default:
                return response("Please pass valid parameters");
        }
    }

    // Ten comments a page, the latest first; an empty page after the last.
    private static Reply comments(Request request) throws Exception {
        Found found = find(request.get("id"));
        JSONArray comments = found == null ? new JSONArray() : found.offer.getJSONArray("comments");
        if (comments.length() == 0) {
            return response(new JSONArray().put("No details found of this store id."));
        }
        JSONArray page = new JSONArray();
        int first = (Integer.parseInt(request.get("page")) - 1) * 10;
        for (int i = comments.length() - 1 - first; i >= 0 && i > comments.length() - 11 - first; i--) {
            JSONObject comment = comments.getJSONObject(i);
            String[] by = Buzz.byMobile(found.dir, comment.getString("mobile"));
            page.put(new JSONObject().put("name", by[1]).put("comment", comment.getString("comment"))
                    .put("date", comment.getString("date")).put("user_image", Directories.photoUrl(found.dir, by))
                    .put("user_id", by[0]).put("user_tower", Buzz.field(found.dir, by, "tower"))
                    .put("user_flat", Buzz.field(found.dir, by, "flat")).put("dir_id", found.dir.getString("id")));
        }
        return response(page);
    }

    // Rows "rowid!^!offer!^!mobile!^!directory!^!offerclick|callclick", each ended by "!~!": the rows of a member
    // of the offer's directory are kept and acknowledged by their row ids, so the app drops them.
    private static Reply log(Request request) throws Exception {
        JSONArray kept = new JSONArray();
        for (String row : request.get("str").split("!~!")) {
            String[] field = row.split("!\\^!", -1);
            Found offer = field.length == 5 ? find(field[1]) : null;
            if (offer != null && offer.dir.getString("id").equals(field[3]) && Buzz.byMobile(offer.dir, field[2]) != null
                    && field[4].matches("offerclick|callclick")) {
                BackendServer.state.getJSONArray("offer_log").put(new JSONObject().put("offer", field[1])
                        .put("mobile", field[2]).put("dir_id", field[3]).put("type", field[4]));
                kept.put(field[0]);
            }
        }
        return Reply.json(new JSONObject().put("temp_id", kept));
    }
}
