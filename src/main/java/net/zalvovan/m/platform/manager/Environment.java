/*
 * Holds platform settings (logging flag, channel, locale, zone, game code and sign types) filled
 * from either a map or an XML resource parser. Both loaders overwrite only the fields whose key or
 * tag is present, so a second load merges into the values already set.
 */
package net.zalvovan.m.platform.manager;

import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Environment {
	
	public boolean isLogging;
	public String channel;
    public String locale;
    public String zone;
    public String gameCode;
	public List<String> signTypes;
	
	public boolean load( Map<String, Object> env ) {
		if( env.containsKey( "logging" ) ) {
			// The value must be a String, or the cast throws. Boolean.valueOf gives true only for
			// "true" in any letter case.
			isLogging = Boolean.valueOf((String)env.get( "logging" ));
		}

		if( env.containsKey( "channel" ) ) {
			channel = (String)env.get( "channel" );
		}
		if( env.containsKey( "locale" ) ) {
			locale = (String)env.get( "locale" );
		}
		if( env.containsKey( "zone" ) ) {
			zone = (String)env.get( "zone" );
		}
		if( env.containsKey( "game-code" ) ) {
			gameCode = (String)env.get( "game-code" );
		}

		if( env.containsKey( "sign" ) ) {
			// Unchecked cast; the caller's list is stored as the field itself.
			signTypes = (List<String>)env.get( "sign" );
		}

		return true;
	}

	public boolean loadXml( XmlResourceParser parser ) throws Exception {

		if( parser == null ) {
			return false;
		}
		
		// The parser advances on every pass, including non-tag events, until END_DOCUMENT.
		while( XmlResourceParser.END_DOCUMENT != parser.getEventType() ) {
			if( XmlResourceParser.START_TAG == parser.getEventType() ) {
				String type = parser.getName();
				
				if( type.equalsIgnoreCase( "logging" ) ) {
					// Most tags read their first attribute by position, whatever its name; logging
					// falls back to false.
					isLogging = parser.getAttributeBooleanValue(0, false );

				} else if( type.equalsIgnoreCase( "channel" ) ) {
					channel = parser.getAttributeValue(0);

				} else if( type.equalsIgnoreCase( "locale" ) ) {
					locale = parser.getAttributeValue(0);

				} else if( type.equalsIgnoreCase( "zone" ) ) {
					zone = parser.getAttributeValue(0);

				} else if( type.equalsIgnoreCase( "game" ) ) {
                    // Unlike the other tags, game is read by its attribute name, code.
                    gameCode = parser.getAttributeValue(null, "code");

				} else if( type.equalsIgnoreCase( "sign" ) ) {
					// Each sign tag starts a new empty list and drops earlier types. A type tag
					// seen before any sign tag is ignored.
					signTypes = new ArrayList<String>();

				} else if( type.equalsIgnoreCase( "type" ) ) {
					if( signTypes != null ) {
						String name = parser.getAttributeValue(0);
						signTypes.add( name );
					}
				}
			}
			parser.next();
		}
		
		return true;
	}
}
