/*
 * Marker subtype of User that adds no members of its own.
 */
package net.zalvovan.m.platform.api.model;

public interface Buddy extends User {

}
