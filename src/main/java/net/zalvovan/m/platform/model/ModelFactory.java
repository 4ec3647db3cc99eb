/*
 * Maps each platform model interface to its concrete class. Every method returns a new instance.
 * The list classes call it for each element they parse, so changing a class here changes what
 * parsing produces.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelProfile;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;

public class ModelFactory {
	/**
	 * The private constructor stops instances from being made, so the class is used only through
	 * its static methods.
	 */
	private ModelFactory() {
		// Do nothing
	}

	public static Profile createProfile() {
		return new ProfileImpl();
	}

	public static User createUser() {
		return new UserImpl();
	}

	public static UserList createUserList() {
		return new UserListImpl();
	}

	public static Buddy createBuddy() {
		return new BuddyImpl();
	}

	public static BuddyList createBuddyList() {
		return new BuddyListImpl();
	}

	public static ChannelProfile createChannelProfile() {
		return new ChannelProfileImpl();
	}

	public static ChannelUser createChannelUser() {
		return new ChannelUserImpl();
	}
	
	public static ChannelUserList createChannelUserList() {
		return new ChannelUserListImpl();
	}

	public static ChannelBuddy createChannelBuddy() {
		return new ChannelBuddyImpl();
	}
	
	public static ChannelBuddyList createChannelBuddyList() {
		return new ChannelBuddyListImpl();
	}

	public static UserLinkedState createUserLinkedState() {
		return new UserLinkedStateImpl();
	}
	
}
