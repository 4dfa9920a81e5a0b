/*
 * Plain record for one gift entry. It holds game fields, the hao id, name and content, category,
 * the int counts percent, tao and tao_times, is_get as text, and endtime as a long. toString
 * prints every field except endtime.
 */
package com.syvotor.gift.beans;

public class Gift {

    public int gameid;
    public String gamename;
    public String hao_content;
    public String picurl;
    public int haoid;
    public String haoname;
    public String category;
    public String gift;
    public int percent;
    public int tao;
    public int tao_times;
    public String is_get;
    public long endtime;

    @Override
    public String toString() {
        return "Gift [gameid=" + gameid + ", gamename=" + gamename
                + ", hao_content=" + hao_content + ", picurl=" + picurl
                + ", haoid=" + haoid + ", haoname=" + haoname + ", category="
                + category + ", gift=" + gift + ", percent=" + percent
                + ", tao=" + tao + ", tao_times=" + tao_times + ", is_get="+is_get+"]";
    }

}
