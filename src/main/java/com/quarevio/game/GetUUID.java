package com.quarevio.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The native game's id for this install: a random UUID, made once and kept in the app's
 * SharedPreferences.
 */
public class GetUUID {

	public static String getStr( Context context )
	{
		SharedPreferences sp = context.getSharedPreferences( "xunbao", Context.MODE_PRIVATE );
		String sUUID = sp.getString( "uuid", null );
		if( sUUID == null )
		{
			sUUID = UUID.randomUUID().toString();
			sp.edit().putString( "uuid", sUUID ).commit();
		}
		return sUUID;
	}
}
