/*
 * Empty class: it declares no fields, methods or fragment behaviour.
 */
package com.obretra.liveshow.ac.anchor;

public class PublicChatFragment {

}
