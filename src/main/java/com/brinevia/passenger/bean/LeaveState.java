/*
 * Keeps an in list and an out list of stops, each paired with a parallel list of states drawn from
 * the three STATION_STATE constants, plus a sign-button flag that starts true. Setting a stop list
 * rebuilds its state list at the same size, with every entry set to STATION_STATE_UNSIGN. Any
 * earlier states are discarded. The state lists stay null until their setter has run.
 */
package com.brinevia.passenger.bean;

import java.util.ArrayList;
import java.util.List;

public class LeaveState {
    public static final int STATION_STATE_SIGNED = 1;
    public static final int STATION_STATE_SIGNING = 2;
    public static final int STATION_STATE_UNSIGN = 3;
    private List<OrderDetail.ViaPoisDetail> inPositionDataList;
    private List<Integer> inStateDataList;
    private List<OrderDetail.ViaPoisDetail> outPositionDataList;
    private List<Integer> outStateDataList;

    private boolean signButtonState = true;

    public LeaveState()
    {
    }
    public boolean getSignButtonState() {
        return signButtonState;
    }
    public void setSignButtonState(boolean state) {
        signButtonState = state;
    }
    public List<OrderDetail.ViaPoisDetail> getInPositionDataList()
    {
        return inPositionDataList;
    }
    public void setInPositionDataList(List<OrderDetail.ViaPoisDetail> list)
    {
        // The list must not be null, since size() is called on it. The out setter below instead
        // yields an empty state list for null.
        inPositionDataList = list;
        inStateDataList = new ArrayList<>();
        // For example, three stops give the state list [3, 3, 3]. Callers change entries by index
        // through the live list that the getter returns.
        for (int i = 0; i < inPositionDataList.size(); i++) {
            inStateDataList.add(STATION_STATE_UNSIGN);
        }
    }
    public List<OrderDetail.ViaPoisDetail> getOutPositionDataList()
    {
        return outPositionDataList;
    }
    public void setOutPositionDataList(List<OrderDetail.ViaPoisDetail> list)
    {
        outPositionDataList = list;
        outStateDataList = new ArrayList<>();
        for (int i = 0; outPositionDataList != null && i < outPositionDataList.size(); i++) {
            outStateDataList.add(STATION_STATE_UNSIGN);
        }
    }

    public List<Integer> getInStateDataList() {
        return inStateDataList;
    }

    public List<Integer> getOutStateDataList() {
        return outStateDataList;
    }
}
