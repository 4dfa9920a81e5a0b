/*
 * Response wrapper holding status and msg, plus a Recordset with a list of Game entries and an int
 * isover flag.
 */
package com.syvotor.gift.beans;

import java.util.List;

/**
 * 礼包相关游戏汇总的相关信息
 */
public class GameInfo {

    public String msg;
    public int status;
    public Recordset recordset;

    /**
     * 礼包相关游戏汇总的消息实体主体
     */
    public static class Recordset {
        public int isover;
        public List<Game> list;
    }

}
