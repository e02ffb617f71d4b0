/*
 * Both methods return the sentinel "-1" instead of JSON when the list is null or empty, so readers
 * must check for it before parsing. Otherwise Gson writes the list as a JSON array built from each
 * object's fields.
 */
package bd.com.etl.digitalworld2017.util;

import bd.com.etl.digitalworld2017.model.Seminar;
import bd.com.etl.digitalworld2017.model.Speaker;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Converts a speaker's seminar list or a session's speaker list to JSON with Gson.
 */
public class JsonSerializer {

    public static String toSeminarJson(ArrayList<Seminar> seminars){
        String seminarsJson                     = "-1";
        if(seminars != null && seminars.size() > 0)
        {
            Gson gson                           = new Gson();
            seminarsJson                        = gson.toJson(seminars);
        }

        return seminarsJson;
    }

    public static String toSpeakerJson(ArrayList<Speaker> speakers){
        String speakersJson                     = "-1";

        if(speakers != null && speakers.size() > 0){
            Gson gson               = new Gson();
            speakersJson            = gson.toJson(speakers);
        }

        return speakersJson;
    }
}
