/*
 * Holds one string field that can be deep-copied from another Activation or filled from the "cn"
 * key of a JSON object.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Activation extends IDarMsg {
    public String cn;


    public Activation() {
        cn = "";
    }

    @Override
    public String GetMessageName() {
        return "Activation";
    }

    @Override
    public boolean Copy(IDarMsg r) {
        // Copying from null or from itself changes nothing and returns false; any other r is cast,
        // so it must be an Activation.
        if (r == null || this == r) {
            return false;
        }

        Activation rr = (Activation)r;
        cn = new String(rr.cn);

        return true;
    }

    @Override
    public boolean LoadJSON(String strJsonFormat) {
        try {
            JSONObject jsonObject = new JSONObject(strJsonFormat);

            if (jsonObject.has("cn")) {
                cn = jsonObject.getString("cn");
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
