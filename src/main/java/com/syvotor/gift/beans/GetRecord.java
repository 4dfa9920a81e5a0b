/*
 * Response holding a list of Recordset rows, each pairing a username and dateline with a gamename,
 * haoid and haoname.
 */
package com.syvotor.gift.beans;

import java.util.List;

public class GetRecord {

    public String msg;
    public int status;
    public List<Recordset> recordset;

    public static class Recordset {

        public String dateline;
        public String gamename;
        public int haoid;
        public String haoname;
        public String username;

    }

}
