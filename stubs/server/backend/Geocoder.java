// Stand-in for the map service's geocoder (maps/api/geocode/json), which can't be had here: the known places of
// state.places whose address holds every word of the asked address, as the geocoder's results.
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Geocoder {

    static void register() {
        BackendServer.route("/maps/api/geocode/json", Geocoder::geocode);
    }

    private static List<String> words(String text) {
        return Arrays.asList(text.toLowerCase().split("[^a-z0-9]+"));
    }

    private static Reply geocode(Request request) throws Exception {
        JSONArray places = BackendServer.state.getJSONArray("places"), results = new JSONArray();
        List<String> asked = words(request.get("address"));
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (!request.get("address").isEmpty() && words(place.getString("address")).containsAll(asked)) {
                results.put(new JSONObject().put("formatted_address", place.getString("address"))
                        .put("geometry", new JSONObject().put("location", new JSONObject()
                                .put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
            }
        }
        return Reply.json(new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS"));
    }
}
