/*
 * Holds a list of Group entries, filled by copying another GroupList or by parsing the "groups"
 * array of a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList extends IDarMsg {
    public List<Group> infos;


    public GroupList() {
        infos = new ArrayList<Group>();
    }

    @Override
    public String GetMessageName() {
        return "GroupList";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        GroupList rr = (GroupList)r;
        // Each source Group is copied into a new Group with its own lists, so later changes to r's
        // entries do not reach this list.
        infos.clear();
        for (int i = 0; i < rr.infos.size(); i++) {
            Group data = new Group();
            data.Copy(rr.infos.get(i));
            infos.add(data);
        }

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // The list is cleared before parsing, so a failed parse or an absent or null "groups"
            // key leaves it empty.
            infos.clear();
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("groups") && !jsonObject.isNull("groups")) {
                JSONArray jsonArray = jsonObject.getJSONArray("groups");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Group data = new Group();
                    // Every element is added even when Group.LoadJSON returns false; such an entry
                    // holds only what was parsed before the error.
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
