/*
 * Holds a media configuration as three nested groups: pull settings, push settings and log
 * settings. Each group is a plain bean of number lists, plus one int flag in the push group. Field
 * names keep their underscored form, and the getters and setters follow them. Any field that is
 * never set stays null, except focus_enable, which stays 0.
 */
package com.talvetra.medialog.adapter;

import com.talvetra.medialog.api.base.BaseApiBean;

import java.util.List;

public class JsonOfMediaCfgv1 extends BaseApiBean
{
    /**
     * Each group may be null independently, so callers must check a group before reading its
     * lists.
     */
    private JsonOfMediaCfgv1.PullConfigBean pull_config;
    private JsonOfMediaCfgv1.PushConfigBean push_config;
    private JsonOfMediaCfgv1.LogConfigBean log_config;
    
    /**
     * The nested beans do not override toString, so each group prints as the default Object form
     * of class name and hash rather than its lists.
     */
    @Override
    public String toString() {
        return "JsonOfMediaCfgv1{pull_config=" + pull_config + ", push_config=" + push_config + ", log_config=" + log_config + '}';
    }

    public JsonOfMediaCfgv1.PullConfigBean getPull_config() {
        return this.pull_config;
    }

    public void setPull_config(JsonOfMediaCfgv1.PullConfigBean pull_config) {
        this.pull_config = pull_config;
    }

    public JsonOfMediaCfgv1.PushConfigBean getPush_config() {
        return this.push_config;
    }

    public void setPush_config(JsonOfMediaCfgv1.PushConfigBean push_config) {
        this.push_config = push_config;
    }

    public JsonOfMediaCfgv1.LogConfigBean getLog_config() {
        return this.log_config;
    }

    public void setLog_config(JsonOfMediaCfgv1.LogConfigBean log_config) {
        this.log_config = log_config;
    }

    /**
     * Three integer lists, named comm, push and pull as they stand. Each getter returns the stored
     * list itself, so a change made through it also changes the bean.
     */
    public static class LogConfigBean 
    {
        private List<Integer> comm;
        private List<Integer> push;
        private List<Integer> pull;

        public List<Integer> getComm() {
            return this.comm;
        }

        public void setComm(List<Integer> comm) {
            this.comm = comm;
        }

        public List<Integer> getPush() {
            return this.push;
        }

        public void setPush(List<Integer> push) {
            this.push = push;
        }

        public List<Integer> getPull() {
            return this.pull;
        }

        public void setPull(List<Integer> pull) {
            this.pull = pull;
        }
    }

    /**
     * focus_enable is a plain int, not a boolean, so a missing value reads as 0. beautify_scale is
     * the only list here that holds doubles.
     */
    public static class PushConfigBean {
        private int focus_enable;
        private List<Double> beautify_scale;
        private List<Integer> push_drop;
        private List<Integer> beauty_config;

        public int getFocus_enable() {
            return this.focus_enable;
        }

        public void setFocus_enable(int focus_enable) {
            this.focus_enable = focus_enable;
        }

        public List<Double> getBeautify_scale() {
            return this.beautify_scale;
        }

        public void setBeautify_scale(List<Double> beautify_scale) {
            this.beautify_scale = beautify_scale;
        }

        public List<Integer> getPush_drop() {
            return this.push_drop;
        }

        public void setPush_drop(List<Integer> push_drop) {
            this.push_drop = push_drop;
        }

        public List<Integer> getBeauty_config() {
            return this.beauty_config;
        }

        public void setBeauty_config(List<Integer> beauty_config) {
            this.beauty_config = beauty_config;
        }
    }

    /**
     * Two integer lists, pull_delay and pull_comm. Like the other groups, it keeps no copies and
     * does no validation.
     */
    public static class PullConfigBean 
    {
        private List<Integer> pull_delay;
        private List<Integer> pull_comm;

        public List<Integer> getPull_delay() {
            return this.pull_delay;
        }

        public void setPull_delay(List<Integer> pull_delay) {
            this.pull_delay = pull_delay;
        }

        public List<Integer> getPull_comm() {
            return this.pull_comm;
        }

        public void setPull_comm(List<Integer> pull_comm) {
            this.pull_comm = pull_comm;
        }
    }
}
