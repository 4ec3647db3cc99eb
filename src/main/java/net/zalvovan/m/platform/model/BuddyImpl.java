package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Buddy;

/**
 * A user in a buddy list; the same as UserImpl.
 */
public class BuddyImpl extends UserImpl implements Buddy {
}
