/*
 * SKELETON: replacement for the vendor's server client, to be written.
 */
package com.keeprapid.serverdataload.model;

public class Key {
}
