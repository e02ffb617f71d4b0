package bd.com.etl.digitalworld2017.util;

import bd.com.etl.digitalworld2017.model.Seminar;
import bd.com.etl.digitalworld2017.model.Speaker;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Converts selection lists to JSON with Gson.
 */
public class JsonSerializer {

    public static String toSeminarJson(ArrayList<Seminar> choices){
        // "-1" is returned for a null or empty list instead of "[]", so readers must handle this
        // marker.
        String jsonCheckedSeminars              = "-1";
        if(choices != null && choices.size() > 0)
        {
            Gson gson                           = new Gson();
            jsonCheckedSeminars                 = gson.toJson(choices);
        }

        return jsonCheckedSeminars;
    }

    public static String toSpeakerJson(ArrayList<Speaker> speakers){
        String jsonCheckedSpeakers              = "-1";

        if(speakers != null && speakers.size() > 0){
            Gson gson               = new Gson();
            jsonCheckedSpeakers     = gson.toJson(speakers);
        }

        return jsonCheckedSpeakers;
    }
}
