package com.norrerio.publicconnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a geocoding reply into a list of maps keyed "formatted_address", "lat" and "lng".
 */
public class GeocodeJSONParser {
    public GeocodeJSONParser() {}

    /** Receives a JSONObject and returns a list of places with address, latitude and longitude */
    public List<HashMap<String, String>> parse(JSONObject jObj){

        // Starts empty, so a missing or non-array "results" gives an empty list instead of null.
        JSONArray jPlaces = new JSONArray();
        try {
            /** Retrieves all the elements in the 'results' array */
            jPlaces = jObj.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** Invoking getPlaces with the array of json object
         * where each json object represent a place
         */
        return getPlaces(jPlaces);
    }

    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces){
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> place = null;

        /** Taking each place, parses and adds to list object */
        for(int i=0; i<placesCount;i++){
            try {
                /** Call getPlace with place JSON object to parse the place */
                place = getPlace((JSONObject)jPlaces.get(i));
                placesList.add(place);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return placesList;
    }

    /** Parsing the Place JSON object */
    private HashMap<String, String> getPlace(JSONObject jPlace){

        // If geometry, location, lat or lng is missing, the map comes back empty and is still
        // added to the list.
        HashMap<String, String> place = new HashMap<String, String>();
        // Used when "formatted_address" is absent or JSON null.
        String address = "-NA-";
        String latitude="";
        String longitude="";

        try {

            // Getting address of the place, if available
            if(!jPlace.isNull("formatted_address"))
                address = jPlace.getString("formatted_address");

            // getString also accepts a numeric value and returns its text form, e.g. 12.5 becomes
            // "12.5".
            latitude = jPlace.getJSONObject("geometry").getJSONObject("location")
                    .getString("lat");

            longitude = jPlace.getJSONObject("geometry").getJSONObject("location")
                    .getString("lng");

            place.put("formatted_address", address);
            place.put("lat", latitude);
            place.put("lng", longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
