/*
 * Serializable record of one game, with an int gameid, text fields such as gamename, picurl and
 * gamesize, and two int counters, fahao_count and today_update.
 */
package com.syvotor.gift.beans;

import java.io.Serializable;

public class Game implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable after compatible class changes. Changing
     * it stops older serialized data from loading.
     */
    private static final long serialVersionUID = -6308452062704517608L;

    public int gameid;
	public String gamename;
	public String youximoshi;
	public String picurl;
	public String gamesize;

	public int fahao_count;
	public int today_update;
	
	@Override
	public String toString() {
		return "Game [gameid=" + gameid + ", gamename=" + gamename
				+ ", youximoshi=" + youximoshi + ", picurl=" + picurl
				+ ", gamesize=" + gamesize + ", fahao_count=" + fahao_count
				+ ", today_update=" + today_update + "]";
	}
	

}
