/*
 * Keeps a list of Activation messages, built either by copying another ActivationList element by
 * element or by parsing the "activations" array of a JSON object. LoadJSON replaces the list
 * contents while addJSON appends to them, so repeated addJSON calls gather the entries of several
 * JSON payloads into one list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationList extends IDarMsg {
    public List<Activation> infos;


    public ActivationList() {
        infos = new ArrayList<Activation>();
    }

    @Override
    public String GetMessageName() {
        return "ActivationList";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        if (r == null || this == r) {
            return false;
        }

        ActivationList rr = (ActivationList)r;
        // Clearing first makes the copy replace rather than extend the list; each element is a
        // fresh Activation, so the two lists share no element objects.
        infos.clear();
        for (int i = 0; i < rr.infos.size(); i++) {
            Activation data = new Activation();
            data.Copy(rr.infos.get(i));
            infos.add(data);
        }

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            // The list is cleared before parsing, so a malformed string returns false and leaves
            // the list empty.
            infos.clear();
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("activations") && !jsonObject.isNull("activations")) {
                JSONArray jsonArray = jsonObject.getJSONArray("activations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Activation data = new Activation();
                    // Each array element is read as a string and parsed again by
                    // Activation.LoadJSON; its result is ignored, so the element is added even
                    // when that parse fails.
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

    public boolean addJSON(String strJsonFormat) {
        // Nothing is cleared here, unlike LoadJSON: two calls that each carry a one-element array
        // leave two entries.
        try {
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("activations") && !jsonObject.isNull("activations")) {
                JSONArray jsonArray = jsonObject.getJSONArray("activations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Activation data = new Activation();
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
