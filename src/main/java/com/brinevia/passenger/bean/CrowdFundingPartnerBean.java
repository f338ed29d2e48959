/*
 * Holds the partner's details from one response; the fields are set only by reflection, as Gson
 * does, matched by name. partnerId has no getter and shows only through toString, which prints
 * every field.
 */
package com.brinevia.passenger.bean;

/**
 * The partner (organiser) of a crowdfunding project, OKHttpAPI.ACTION_USER_CORWDFUNDING_PARTNER.
 */
public class CrowdFundingPartnerBean {
    private int partnerId;
    private String name;
    private String desc;
    private String phone;
    private String pic;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public String toString() {
        return "CrowdFundingPartnerBean{" +
                "partnerId=" + partnerId +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", phone='" + phone + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
