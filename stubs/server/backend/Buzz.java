// Backend stand-in, buzz: each directory's community posts and their categories (state.buzz[<directory id>]),
// with likes, comments and replies to comments. Authors, likers and commenters are the directory's members, known
// by mobile number. A member posts with up to five photos (Base64 JPEG); a post is deleted by its author or by the
// directory's admins, sub-admins and moderators. The buzz list is json_news_new_api.php's topic "alert".
package backend;

import static backend.BackendServer.Reply.response;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class Buzz {

    static void register() {
        BackendServer.route("/be-konnected/mobile_api/buzz_like_comment.php", Buzz::likeOrComment);
        BackendServer.route("/mobile_api/json_buzz_comments.php", Buzz::people);
        BackendServer.route("/be-konnected/mobile_api/directory/add_news.php", Buzz::addOrDelete);
        BackendServer.route("/buzz_detail.php", Buzz::page);
    }

    /** A post and where it stands. */
    private static class Found {
        JSONObject dir, post;
        JSONArray posts;
        int index;
    }

    private static Found find(String id) throws Exception {
        JSONObject boards = BackendServer.state.getJSONObject("buzz");
        for (Iterator<String> dirs = boards.keys(); dirs.hasNext(); ) {
            String dirId = dirs.next();
            JSONArray posts = boards.getJSONObject(dirId).getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getString("notification_id").equals(id)) {
                    Found found = new Found();
                    found.dir = Directories.find(dirId);
                    found.posts = posts;
                    found.post = posts.getJSONObject(i);
                    found.index = i;
                    return found;
                }
            }
        }
        return null;
    }

    static String[] byMobile(JSONObject dir, String mobile) throws Exception {
        JSONArray members = dir.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            String[] record = Directories.fields(members.getString(m));
            if (record[2].equals(mobile.replace("+91", ""))) {
                return record;
            }
        }
        return null;
    }

    /** A member's field under a label of the directory, "" where the directory has no such label. */
    static String field(JSONObject dir, String[] record, String label) throws Exception {
        int column = Arrays.asList(Directories.fields(dir.getString("labels"))).indexOf(label);
        return column < 0 ? "" : record[column];
    }

    private static String nextId() throws Exception {
        int id = BackendServer.state.getInt("next_notification_id");
        BackendServer.state.put("next_notification_id", id + 1);
        return String.valueOf(id);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }


    /** The directory's buzz as the app lists it, newest first; likes are marked for the member with this mobile. */
    static JSONObject feed(String dirId, String mobile) throws Exception {
        JSONObject reply = new JSONObject();
        addTo(reply, dirId, mobile);
        return reply;
    }

    /** Adds a directory's categories ("Buzz Category", always there) and posts ("ALERTS", when any) to a reply. */
    static void addTo(JSONObject reply, String dirId, String mobile) throws Exception {
        JSONArray categories = reply.optJSONArray("Buzz Category");
        if (categories == null) {
            reply.put("Buzz Category", categories = new JSONArray());
        }
        JSONObject board = BackendServer.state.getJSONObject("buzz").optJSONObject(dirId);
        if (board == null) {
            return;
        }
        for (int c = 0; c < board.getJSONArray("categories").length(); c++) {
            if (!Directories.contains(categories, board.getJSONArray("categories").getString(c))) {
                categories.put(board.getJSONArray("categories").getString(c));
            }
        }
        JSONObject dir = Directories.find(dirId);
        JSONArray posts = board.getJSONArray("posts");
        for (int i = posts.length() - 1; i >= 0; i--) {
            JSONObject post = posts.getJSONObject(i);
            String[] author = byMobile(dir, post.getString("mobile"));
            JSONArray likes = post.getJSONArray("likes");
            if (!reply.has("ALERTS")) {
                reply.put("ALERTS", new JSONArray());
            }
            reply.getJSONArray("ALERTS").put(new JSONObject()
                    .put("notification_id", post.getString("notification_id"))
                    .put("notification_title", post.getString("notification_title"))
                    .put("notification_description", post.getString("notification_description"))
                    .put("notification_time", post.getString("notification_time"))
                    .put("notification_thumbnail", post.getJSONArray("images"))
                    .put("notification_url", "http://news-portal.example/buzz_detail.php")
                    .put("category", post.getString("category"))
                    .put("published_by_name", author[1])
                    .put("published_by_mobile", author[2])
                    .put("published_by_tower", field(dir, author, "tower"))
                    .put("published_by_flat", field(dir, author, "flat"))
                    .put("published_by_image_thumb", Directories.photoUrl(dir, author))
                    .put("directory_id", dirId)
                    .put("directory_name", dir.getString("name"))
                    .put("total_likes", String.valueOf(likes.length()))
                    .put("total_comments", String.valueOf(post.getJSONArray("comments").length()))
                    .put("user_like_flag", Directories.contains(likes, mobile.replace("+91", "")) ? "Yes" : "No"));
        }
    }

    /** A liker, commenter or replier as the app lists one. */
    private static JSONObject person(JSONObject dir, String mobile) throws Exception {
        String[] record = byMobile(dir, mobile);
        return new JSONObject().put("name", record[1]).put("user_id", record[0])
                .put("user_image", Directories.photoUrl(dir, record))
                .put("user_tower", field(dir, record, "tower")).put("user_flat", field(dir, record, "flat"))
                .put("comment", "").put("date", "").put("totalnumberofComment", "0")
                .put("latest_comment", new JSONArray()).put("comment_image", new JSONArray());
    }

    private static JSONObject comment(JSONArray comments, String id) throws Exception {
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getString("id").equals(id)) {
                return comments.getJSONObject(i);
            }
        }
        return null;
    }

    // Who liked a post (type like), its comments with their reply counts and latest replies (type comment),
    // or the replies to one of them (type reply, comment_id).
    private static Reply people(Request request) throws Exception {
        Found found = find(request.get("id"));
        JSONArray listed = new JSONArray();
        if (found != null) {
            String type = request.get("type");
            JSONArray items = found.post.getJSONArray(type.equals("like") ? "likes" : "comments");
            if (type.equals("reply")) {
                JSONObject comment = comment(items, request.get("comment_id"));
                items = comment == null ? new JSONArray() : comment.getJSONArray("replies");
            }
            for (int i = 0; i < items.length(); i++) {
                if (type.equals("like")) {
                    listed.put(person(found.dir, items.getString(i)));
                    continue;
                }
                JSONObject item = items.getJSONObject(i);
                JSONObject person = person(found.dir, item.getString("mobile")).put("id", item.getString("id"))
                        .put("comment", item.getString("comment")).put("date", item.getString("date"));
                JSONArray replies = item.optJSONArray("replies");
                if (replies != null && replies.length() > 0) {
                    JSONObject latest = replies.getJSONObject(replies.length() - 1);
                    JSONObject replier = person(found.dir, latest.getString("mobile"));
                    person.put("totalnumberofComment", String.valueOf(replies.length()))
                            .put("latest_comment", new JSONArray().put(new JSONObject()
                                    .put("last_comment", latest.getString("comment"))
                                    .put("comment_ts", latest.getString("date"))
                                    .put("comment_img", "").put("user_name", replier.getString("name"))
                                    .put("user_photo", replier.getString("user_image"))));
                }
                listed.put(person);
            }
        }
        if (listed.length() == 0) {
            listed.put("No details found of this buzz id.");
        }
        return response(listed);
    }

    /** like=1 adds the member's mobile to the likes, once; like=2 takes it off. */
    static void like(JSONArray likes, String mobile, String like) throws Exception {
        if (like.equals("1") && !Directories.contains(likes, mobile)) {
            likes.put(mobile);
        } else if (like.equals("2")) {
            for (int i = likes.length() - 1; i >= 0; i--) {
                if (likes.getString(i).equals(mobile)) {
                    likes.remove(i);
                }
            }
        }
    }

    // A member likes (like=1) or unlikes (like=2) a post, comments on it, or replies to one of its comments.
    private static Reply likeOrComment(Request request) throws Exception {
        Found found = find(request.get("id"));
        if (found == null) {
            return response("No details found of this buzz id.");
        }
        String[] member = byMobile(found.dir, request.get("mobile"));
        if (member == null) {
            return response("You are not a member of this directory.");
        }
        JSONArray likes = found.post.getJSONArray("likes");
        switch (request.get("type")) {
            case "like":
                like(likes, member[2], request.get("like"));
                return response(request.get("like").equals("1") ? "Liked" : "Unliked");
            case "comment":
            case "reply":
                JSONArray thread = found.post.getJSONArray("comments");
                if (request.get("type").equals("reply")) {
                    JSONObject comment = comment(thread, request.get("comment_id"));
                    if (comment == null) {
                        return response("No details found of this comment.");
                    }
                    thread = comment.getJSONArray("replies");
                }
                if (request.get("comment").isEmpty()) {
                    return response("Please enter a comment.");
                }
                JSONObject added = new JSONObject().put("id", nextId()).put("mobile", member[2])
                        .put("comment", request.get("comment")).put("date", now());
                thread.put(request.get("type").equals("comment") ? added.put("replies", new JSONArray()) : added);
                return response("Added success");
            default:
                return response("Unknown type.");
        }
    }

    // flag=1 deletes a post; otherwise a member posts one, with its photos as image1..image5.
    private static Reply addOrDelete(Request request) throws Exception {
        JSONObject dir = Directories.find(request.get("dir_id"));
        JSONObject board = BackendServer.state.getJSONObject("buzz").optJSONObject(request.get("dir_id"));
        String[] member = dir == null ? null : byMobile(dir, request.get("mobile"));
        if (board == null || member == null) {
            return response("You are not a member of this directory.");
        }
        if (request.get("flag").equals("1")) {
            Found found = find(request.get("news_id"));
            if (found == null || found.posts != board.getJSONArray("posts")) {
                return response("No details found of this buzz id.");
            }
            boolean manages = false;
            for (String role : new String[]{"admins", "sub_admins", "moderators"}) {
                manages |= dir.has(role) && Directories.contains(dir.getJSONArray(role), member[0]);
            }
            if (!manages && !found.post.getString("mobile").equals(member[2])) {
                return response("You are not allowed to delete this buzz.");
            }
            found.posts.remove(found.index);
            return response("Successfully Deleted");
        }
        if (request.get("title").isEmpty() || request.get("description").isEmpty()) {
            return response("Please enter a title and a description.");
        }
        if (!Directories.contains(board.getJSONArray("categories"), request.get("category"))) {
            return response("Please select a category.");
        }
        String id = nextId();
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 5 && request.params.containsKey("image" + i); i++) {
            if (Base64.getMimeDecoder().decode(request.get("image" + i)).length == 0) {
                return response("Invalid photo.");
            }
            images.put("http://news-portal.example/uploads/buzz/" + id + "_" + (i - 1) + "_thumb.jpg");
        }
        board.getJSONArray("posts").put(new JSONObject().put("notification_id", id).put("mobile", member[2])
                .put("category", request.get("category")).put("notification_title", request.get("title"))
                .put("notification_description", request.get("description")).put("notification_time", now())
                .put("images", images).put("likes", new JSONArray()).put("comments", new JSONArray()));
        return Reply.json(new JSONObject().put("response", "Successfully Added").put("news_id", id));
    }

    // A post's page, which a tap on it opens.
    private static Reply page(Request request) throws Exception {
        Found found = find(request.get("id"));
        if (found == null) {
            return Reply.text("<html><body><p>Not found</p></body></html>");
        }
        JSONArray comments = found.post.getJSONArray("comments");
        StringBuilder html = new StringBuilder("<html><body><h3>").append(found.post.getString("notification_title"))
                .append("</h3><p>").append(found.post.getString("notification_description")).append("</p><p>")
                .append(found.post.getJSONArray("likes").length()).append(" likes, ").append(comments.length())
                .append(" comments</p><ul>");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            html.append("<li>").append(byMobile(found.dir, comment.getString("mobile"))[1]).append(": ")
                    .append(comment.getString("comment")).append("</li>");
        }
        return Reply.text(html.append("</ul></body></html>").toString());
    }
}
