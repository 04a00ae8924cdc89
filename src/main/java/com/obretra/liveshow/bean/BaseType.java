/*
 * Empty class with no members; BambuserItem extends it as a shared supertype.
 */
package com.obretra.liveshow.bean;

public class BaseType {
}
