/*
 * Hands out a new CommunityImpl as the Community on each call.
 */
package net.zalvovan.m.community;

import net.zalvovan.m.community.impl.CommunityImpl;

public class CommunityFactory {
	
	public static Community createCommunity() {
		return new CommunityImpl();
	}
}
