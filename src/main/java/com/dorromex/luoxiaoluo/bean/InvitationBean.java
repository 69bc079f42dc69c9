/*
 * Carries one summary record as strings plus three lists of nested records, each nested type
 * holding an id, nick name, photo path and one further string. The outer class and all three
 * nested classes implement Serializable, so an instance can go through Java serialization as a
 * whole, provided the list objects passed to the setters are serializable too. Setters store the
 * given list references directly and getters hand the same references back, so changes made
 * through a returned list show up in this bean.
 */
package com.dorromex.luoxiaoluo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime computes one from the class shape, so adding,
 * removing or retyping a field makes older serialized forms fail to load.
 */
public class InvitationBean implements Serializable {

    private String id;
    private String username;
    private String photo_path;
    /**
     * invitation_intgral keeps that spelling here and in EarningRankBean, and the accessor names
     * follow it, so name-based mapping sees invitation_intgral.
     */
    private String invitation_intgral;
    private String invitation_num;
    private String invite_man_rule;
    private String invite_man_once_pay;
    private String invite_man_zong;
    private String invite_men_rule;
    /**
     * recharge_rate and withdraw_rate are strings; any arithmetic with them needs parsing by the
     * caller, with null and non-numeric text to handle.
     */
    private String recharge_rate;
    private String withdraw_rate;
    private String invitation_url;
    private String my_earning;
    /**
     * Each list stays null until its setter runs, so callers iterating one should check for null
     * first.
     */
    private List<EarningRankBean> earning_rank;
    private List<InviteRankBean> invite_rank;
    private List<MyInviteBean> my_invite;

    public String getInvitation_url() {
        return invitation_url;
    }

    public void setInvitation_url(String invitation_url) {
        this.invitation_url = invitation_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getInvitation_intgral() {
        return invitation_intgral;
    }

    public void setInvitation_intgral(String invitation_intgral) {
        this.invitation_intgral = invitation_intgral;
    }

    public String getInvitation_num() {
        return invitation_num;
    }

    public void setInvitation_num(String invitation_num) {
        this.invitation_num = invitation_num;
    }

    public String getInvite_man_rule() {
        return invite_man_rule;
    }

    public void setInvite_man_rule(String invite_man_rule) {
        this.invite_man_rule = invite_man_rule;
    }

    public String getInvite_man_once_pay() {
        return invite_man_once_pay;
    }

    public void setInvite_man_once_pay(String invite_man_once_pay) {
        this.invite_man_once_pay = invite_man_once_pay;
    }

    public String getInvite_man_zong() {
        return invite_man_zong;
    }

    public void setInvite_man_zong(String invite_man_zong) {
        this.invite_man_zong = invite_man_zong;
    }

    public String getInvite_men_rule() {
        return invite_men_rule;
    }

    public void setInvite_men_rule(String invite_men_rule) {
        this.invite_men_rule = invite_men_rule;
    }

    public String getRecharge_rate() {
        return recharge_rate;
    }

    public void setRecharge_rate(String recharge_rate) {
        this.recharge_rate = recharge_rate;
    }

    public String getWithdraw_rate() {
        return withdraw_rate;
    }

    public void setWithdraw_rate(String withdraw_rate) {
        this.withdraw_rate = withdraw_rate;
    }

    public String getMy_earning() {
        return my_earning;
    }

    public void setMy_earning(String my_earning) {
        this.my_earning = my_earning;
    }

    public List<EarningRankBean> getEarning_rank() {
        return earning_rank;
    }

    /**
     * Stores the list reference itself; a later change to the caller's list is visible through
     * getEarning_rank.
     */
    public void setEarning_rank(List<EarningRankBean> earning_rank) {
        this.earning_rank = earning_rank;
    }

    public List<InviteRankBean> getInvite_rank() {
        return invite_rank;
    }

    public void setInvite_rank(List<InviteRankBean> invite_rank) {
        this.invite_rank = invite_rank;
    }

    public List<MyInviteBean> getMy_invite() {
        return my_invite;
    }

    /**
     * Same sharing rule as setEarning_rank: the reference is kept, not copied.
     */
    public void setMy_invite(List<MyInviteBean> my_invite) {
        this.my_invite = my_invite;
    }

    /**
     * One entry of earning_rank; it shares id, nick_name and photo_path with the other two nested
     * types and adds invitation_intgral, the same name as the outer field.
     */
    public static class EarningRankBean implements Serializable {

        private String id;
        private String nick_name;
        private String photo_path;
        private String invitation_intgral;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPhoto_path() {
            return photo_path;
        }

        public void setPhoto_path(String photo_path) {
            this.photo_path = photo_path;
        }

        public String getInvitation_intgral() {
            return invitation_intgral;
        }

        public void setInvitation_intgral(String invitation_intgral) {
            this.invitation_intgral = invitation_intgral;
        }
    }

    /**
     * One entry of invite_rank; its fourth field, invitation_num, has the same name as the outer
     * invitation_num, but the two are separate values.
     */
    public static class InviteRankBean implements Serializable {

        private String id;
        private String nick_name;
        private String photo_path;
        private String invitation_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPhoto_path() {
            return photo_path;
        }

        public void setPhoto_path(String photo_path) {
            this.photo_path = photo_path;
        }

        public String getInvitation_num() {
            return invitation_num;
        }

        public void setInvitation_num(String invitation_num) {
            this.invitation_num = invitation_num;
        }
    }

    /**
     * One entry of my_invite; reg_time is kept as a raw string, so any parsing or formatting is up
     * to the caller.
     */
    public static class MyInviteBean implements Serializable {

        private String id;
        private String nick_name;
        private String photo_path;
        private String reg_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPhoto_path() {
            return photo_path;
        }

        public void setPhoto_path(String photo_path) {
            this.photo_path = photo_path;
        }

        public String getReg_time() {
            return reg_time;
        }

        /**
         * Stores the text unchanged, null included.
         */
        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }
    }
}
