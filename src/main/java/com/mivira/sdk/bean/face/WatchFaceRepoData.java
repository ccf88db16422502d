package com.mivira.sdk.bean.face;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch faces of one watch: the faces stored on it (localList), the DIY templates the server
 * offers for it (diyList) and the market faces by style (serverGroupList).
 */
public class WatchFaceRepoData {
    private final ArrayList<WatchFace> localList = new ArrayList<>();
    private List<WatchFace> diyList = new ArrayList<>();
    private List<WatchFaceStyleGroup> serverGroupList = new ArrayList<>();

    public ArrayList<WatchFace> getLocalList() {
        return localList;
    }

    public List<WatchFace> getDiyList() {
        return diyList;
    }

    public void setDiyList(List<WatchFace> diyList) {
        this.diyList = diyList == null ? new ArrayList<>() : diyList;
    }

    public List<WatchFaceStyleGroup> getServerGroupList() {
        return serverGroupList;
    }

    public void setServerGroupList(List<WatchFaceStyleGroup> serverGroupList) {
        this.serverGroupList = serverGroupList == null ? new ArrayList<>() : serverGroupList;
    }

    @Override
    public String toString() {
        return "WatchFaceRepoData{localList=" + localList + ", diyList=" + diyList.size()
                + ", serverGroupList=" + serverGroupList.size() + "}";
    }
}
