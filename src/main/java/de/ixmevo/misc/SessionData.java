package de.ixmevo.misc;

/** The type of EbayMain.sessionData, which the client only ever sets to null: no member is used. */
public class SessionData {
}
