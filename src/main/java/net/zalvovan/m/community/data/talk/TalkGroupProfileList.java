/*
 * Holds TalkGroupProfile entries, filled by copying another list element by element or by parsing
 * the "talkGroupProfiles" array of a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfileList extends IDarMsg {
    public List<TalkGroupProfile> infos;


    public TalkGroupProfileList() {
        infos = new ArrayList<TalkGroupProfile>();
    }

    @Override
    public String GetMessageName() {
        return "TalkGroupProfileList";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        TalkGroupProfileList rr = (TalkGroupProfileList)r;
        // Clears the list, then appends a fresh TalkGroupProfile for each source entry, so the two
        // lists share no element objects; copying a three-entry list yields three new entries.
        infos.clear();
        for (int i = 0; i < rr.infos.size(); i++) {
            TalkGroupProfile data = new TalkGroupProfile();
            data.Copy(rr.infos.get(i));
            infos.add(data);
        }

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // Clearing comes before parsing, so a bad string returns false and leaves the list
            // empty.
            infos.clear();
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("talkGroupProfiles") && !jsonObject.isNull("talkGroupProfiles")) {
                JSONArray jsonArray = jsonObject.getJSONArray("talkGroupProfiles");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TalkGroupProfile data = new TalkGroupProfile();
                    // Each element is reparsed from its string form; a failed child parse still
                    // adds the entry with whatever fields it had set.
                    data.LoadJSON(jsonArray.getString(i));
                    infos.add(data);
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
