package de.ixmevo.misc;

/** The type of KeyForwardingMenu.helper, which the client only ever sets to null: no member is used. */
public class InputHelper {
}
