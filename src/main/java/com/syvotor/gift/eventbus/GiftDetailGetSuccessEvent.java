/*
 * Event object holding one int id, read back through getHaoId.
 */
package com.syvotor.gift.eventbus;

public class GiftDetailGetSuccessEvent {

    int mHaoId;

    public GiftDetailGetSuccessEvent(int haoId) {
        mHaoId = haoId;
    }

    public int getHaoId() {
        return mHaoId;
    }

}
