/*
 * Response with a list of HotGame entries, each a gameid and a gamename string.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class HotGames {
	public String msg;
	
	
	public int status;
	public List<HotGame>recordset;
	public class HotGame
	{
		public String gameid ;
		public String gamename;
	}

}
