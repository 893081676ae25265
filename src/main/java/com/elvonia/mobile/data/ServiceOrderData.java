/*
 * A read-only view of one service booking as parsed from JSON: number and status, the service and
 * item, the requested time and address, contact details, a remark, the staff phone and two action
 * flags. All fields are private and nothing in the class sets them, so each holds only what
 * parsing fills in. The int flags read 0 when their key is absent, so a missing flag counts as the
 * action not being offered.
 */
package com.elvonia.mobile.data;

/**
 * One service booking of the user's list. Field names are the JSON keys; can_cancel and can_contact are 1 when
 * the action is offered.
 */
public class ServiceOrderData {
    private String order_sn;
    private String status;
    /**
     * Kept as a string next to status, with its own getter.
     */
    private String order_action;
    private String service_name;
    private String item_name;
    private String need_time;
    private String address;
    private String contact;
    private String phone_mob;
    /**
     * A mobile and a landline number are both kept; either stays null when its key is absent.
     */
    private String phone_tel;
    private String remark;
    private String staff_phone;
    /**
     * 0, also the value for an absent key, means cancelling is not offered.
     */
    private int can_cancel;
    private int can_contact;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getStatus() {
        return status;
    }

    public String getOrder_action() {
        return order_action;
    }

    public String getService_name() {
        return service_name;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getNeed_time() {
        return need_time;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public String getPhone_tel() {
        return phone_tel;
    }

    public String getRemark() {
        return remark;
    }

    public String getStaff_phone() {
        return staff_phone;
    }

    public int getCan_cancel() {
        return can_cancel;
    }

    public int getCan_contact() {
        return can_contact;
    }
}
