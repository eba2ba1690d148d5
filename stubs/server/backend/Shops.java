// Backend stand-in, near-by shops: each directory's shops and street vendors by category (state.shops[<directory
// id>]), with where the directory's home is, and the members' ratings of the shops. A list asks for all of them
// (flag=shop); the map asks for those within NEAR_KM of a place, its own or else the home.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class Shops {

    static final double NEAR_KM = 5;

    static void register() {
        BackendServer.route("/mobile_api/all_vendor_details.php", Shops::list);
        BackendServer.route("/app/mobile_api/all_vendor_details.php", Shops::list);
        BackendServer.route("/be-konnected/mobile_api/store_rating.php", Shops::rate);
        BackendServer.route("/mobile_api/json_shop_rating.php", Shops::ratings);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String average(JSONObject ratings) throws Exception {
        double sum = 0;
        for (Iterator<String> who = ratings.keys(); who.hasNext(); ) {
            sum += Double.parseDouble(ratings.getJSONObject(who.next()).getString("rating"));
        }
        return ratings.length() == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / ratings.length());
    }

    private static Reply list(Request request) throws Exception {
        JSONObject board = BackendServer.state.getJSONObject("shops").optJSONObject(request.get("dir_id"));
        if (board == null) {
            return Reply.json(new JSONObject().put("response", "No shops found"));
        }
        String mobile = request.get("mobile").replace("+91", "");
        JSONObject home = board.getJSONObject("home");
        boolean all = request.get("flag").equals("shop");
        boolean here = !request.get("latitude").isEmpty() && !request.get("longitude").isEmpty();
        double lat = Double.parseDouble(here ? request.get("latitude") : home.getString("latitude"));
        double lng = Double.parseDouble(here ? request.get("longitude") : home.getString("longitude"));
        JSONObject response = new JSONObject().put("home", home).put("category", board.getJSONArray("categories"));
        for (int c = 0; c < board.getJSONArray("categories").length(); c++) {
            response.put(board.getJSONArray("categories").getJSONObject(c).getString("category_name"), new JSONArray());
        }
        JSONArray items = board.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject shop = items.getJSONObject(i);
            boolean vendor = shop.getString("shop_flag").equals("vendor");
            double at = Double.parseDouble(shop.getString(vendor ? "current_lat" : "latitude"));
            double along = Double.parseDouble(shop.getString(vendor ? "current_long" : "longitude"));
            if (!all && km(lat, lng, at, along) > NEAR_KM) {
                continue;
            }
            JSONObject shown = new JSONObject(shop.toString());
            shown.remove("ratings");
            shown.remove("banners");
            JSONArray banners = shop.getJSONArray("banners");
            for (int n = 0; n < 5; n++) {
                shown.put("banner_image" + (n + 1), n < banners.length() ? banners.getString(n) : "NA");
            }
            JSONObject ratings = shop.getJSONObject("ratings");
            shown.put("user_rating", ratings.has(mobile) ? ratings.getJSONObject(mobile).getString("rating") : "0")
                    .put("store_avg_rating", average(ratings)).put("total_users_rating", String.valueOf(ratings.length()))
                    .put("store_category", shop.getString("category"));
            response.getJSONArray(shop.getString("category")).put(shown);
        }
        return Reply.json(new JSONObject().put("response", response));
    }

    /** A shop of a directory, or null. */
    private static JSONObject find(String dirId, String id) throws Exception {
        JSONObject board = BackendServer.state.getJSONObject("shops").optJSONObject(dirId);
        JSONArray items = board == null ? new JSONArray() : board.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    // A member of the shop's directory rates it from 1 to 5 stars, once; rating again replaces the rating.
    private static Reply rate(Request request) throws Exception {
        JSONObject shop = find(request.get("dir_id"), request.get("id"));
        JSONObject dir = Directories.find(request.get("dir_id"));
        String mobile = request.get("mobile").replace("+91", "");
        if (shop == null || Buzz.byMobile(dir, mobile) == null || !request.get("rating").matches("[1-5](\\.0)?")) {
            return Reply.json(new JSONObject().put("response", "Please pass valid parameters"));
        }
        JSONObject ratings = shop.getJSONObject("ratings");
        String message = ratings.has(mobile) ? "Record Update successfully" : "Record added successfully";
        ratings.put(mobile, new JSONObject().put("rating", request.get("rating")).put("remarks", request.get("remarks"))
                .put("date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        return Reply.json(new JSONObject().put("response", message).put("response1", new JSONObject()
                .put("Average Rating", average(ratings)).put("Total Users", String.valueOf(ratings.length()))));
    }

    // The shop's average, how many rated it and with how many stars, and ten of the ratings a page.
    private static Reply ratings(Request request) throws Exception {
        JSONObject shop = find(request.get("dir_id"), request.get("id"));
        if (shop == null) {
            return Reply.json(new JSONObject().put("response", "No details found of this store id."));
        }
        JSONObject dir = Directories.find(request.get("dir_id")), ratings = shop.getJSONObject("ratings");
        int[] stars = new int[5];
        JSONArray page = new JSONArray();
        int n = 0, first = (Integer.parseInt(request.get("page")) - 1) * 10;
        for (Iterator<String> who = ratings.keys(); who.hasNext(); n++) {
            String mobile = who.next();
            JSONObject rating = ratings.getJSONObject(mobile);
            stars[(int) Double.parseDouble(rating.getString("rating")) - 1]++;
            String[] by = Buzz.byMobile(dir, mobile);
            if (n >= first && n < first + 10) {
                page.put(new JSONObject().put("name", by[1]).put("rating", rating.getString("rating"))
                        .put("remarks", rating.getString("remarks")).put("date", rating.getString("date"))
                        .put("user_image", Directories.photoUrl(dir, by)));
            }
        }
        return Reply.json(new JSONObject().put("response", new JSONObject().put("Average Rating", average(ratings))
                .put("Total Users", String.valueOf(ratings.length())).put("stars", new JSONArray(stars))
                .put("ratings", page)));
    }
}
