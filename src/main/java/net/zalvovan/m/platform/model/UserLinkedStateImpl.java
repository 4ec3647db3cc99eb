/*
 * Holds a user's linked-account state: buddy count, three flags and an optional facebook id,
 * converted to and from JSON. The fields are boxed, so null means not yet set, and toJSONObject
 * leaves out every unset field.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.UserLinkedState;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLinkedStateImpl implements UserLinkedState {

	public static final String BUDDY_NUM = "buddyNum";

    public static final String IS_EMAIL_ID = "isEmailId";

    public static final String IS_FACEBOOK_ID = "isFacebookId";

	public static final String IS_MOBILE_NUMBER = "isMobileNumber";

    public static final String FACEBOOK_ID = "facebookId";

	private Integer buddyNum;

    private Boolean isEmailId;

    private Boolean isFacebookId;

    private Boolean isMobileNumber;

    private String facebookId;

	/**
	 * Set using JSONObject information.
	 * 
	 * @param obj
	 *            JSONObject
	 * @throws JSONException
	 *             JSON Exception
	 */
	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {
		// The count and all three flags are required. getInt and getBoolean throw JSONException
		// when a key is missing or its value cannot be converted.
		buddyNum = obj.getInt(BUDDY_NUM);
		isEmailId = obj.getBoolean(IS_EMAIL_ID);
        isFacebookId = obj.getBoolean(IS_FACEBOOK_ID);
		isMobileNumber = obj.getBoolean(IS_MOBILE_NUMBER);
		// The facebook id is optional, and null when absent.
		facebookId = obj.optString(FACEBOOK_ID, null);
	}

	/**
	 * Get JSONObject from this class.
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 *             JSON Exception
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (buddyNum != null) {
			jsonObject.put(BUDDY_NUM, buddyNum);
		}
        if (isEmailId != null) {
            jsonObject.put(IS_EMAIL_ID, isEmailId);
        }
        if (isFacebookId != null) {
            jsonObject.put(IS_FACEBOOK_ID, isFacebookId);
        }
        if (isMobileNumber != null) {
            jsonObject.put(IS_MOBILE_NUMBER, isMobileNumber);
        }
		// An empty id is left out like null, so "" reads back as null.
		if ( facebookId != null && facebookId.length() != 0 ) {
			jsonObject.put(FACEBOOK_ID, facebookId);
		}
		return jsonObject;
	}

	@Override
	public void setBuddyNum(int buddyNum) {
		// Autoboxing stores the int, which marks the field as set.
		this.buddyNum = buddyNum;
	}

	@Override
	public int getBuddyNum() {
		// Unboxing a field that is still null throws NullPointerException. Set it through
		// fromJSONObject or the setter before reading; the same holds for the three flag getters.
		return buddyNum;
	}

    @Override
    public void setIsEmailId(boolean isEmailId) {
        this.isEmailId = isEmailId;
    }

    @Override
    public boolean IsEmailId() {
        return this.isEmailId;
    }

    @Override
    public void setIsFacebookId(boolean isFacebookId) {
        this.isFacebookId = isFacebookId;
    }

    @Override
    public boolean IsFacebookId() {
        return this.isFacebookId;
    }

    @Override
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    @Override
    public String getFacebookId() {
        return this.facebookId;
    }

	@Override
	public void setIsMobileNumber(boolean isMobileNumber) {
		this.isMobileNumber = isMobileNumber;
	}

	@Override
	public boolean IsMobileNumber() {
		return this.isMobileNumber;
	}
}
