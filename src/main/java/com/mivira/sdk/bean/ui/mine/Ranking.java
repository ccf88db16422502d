package com.mivira.sdk.bean.ui.mine;

/**
 * One user's place in today's step ranking as the server sends it. rankNo 0 means the user has no
 * steps today.
 */
public class Ranking {
    private long cid;
    private int rankNo;
    private int step;
    private String nickName;
    private String headImg;
    private String mobile;

    public long getCid() {
        return cid;
    }

    public int getRankNo() {
        return rankNo;
    }

    public int getStep() {
        return step;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * The name shown: the nickname, or without one the mobile number with its middle four digits
     * hidden (13812345678 gives 138****5678); null when there is neither.
     */
    public String uiName() {
        if (nickName != null && !nickName.isEmpty()) {
            return nickName;
        }
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    @Override
    public String toString() {
        return "Ranking{cid=" + cid + ", rankNo=" + rankNo + ", step=" + step + ", nickName=" + nickName + '}';
    }
}
