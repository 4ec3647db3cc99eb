/*
 * Marker subtype of ChannelUser adding no members; ChannelBuddyList holds these.
 */
package net.zalvovan.m.platform.api.model;

public interface ChannelBuddy extends ChannelUser {

}
