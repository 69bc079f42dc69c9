/*
 * Carries ten string fields through plain getters and setters with no validation, each null until
 * set.
 */
package com.dorromex.luoxiaoluo.bean;

public class PersonalInfoBean {

    private String record_number_text;
    /**
     * diamond_num and integral_num are held as strings, so any arithmetic needs parsing by the
     * caller, which must handle null or non-numeric text.
     */
    private String diamond_num;
    private String integral_num;
    private String is_voice;
    private String is_video;
    /**
     * Each price field has a matching _name field, voice_price with voice_price_name and
     * video_price with video_price_name; they are set separately, and nothing keeps a price and
     * its name in step.
     */
    private String voice_price;
    private String video_price;
    /**
     * is_random is a string flag like is_voice and is_video; its allowed values are not restricted
     * here.
     */
    private String is_random;
    private String voice_price_name;
    private String video_price_name;

    public String getRecord_number_text() {
        return record_number_text;
    }

    public void setRecord_number_text(String record_number_text) {
        this.record_number_text = record_number_text;
    }

    public String getDiamond_num() {
        return diamond_num;
    }

    public void setDiamond_num(String diamond_num) {
        this.diamond_num = diamond_num;
    }

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    public String getIs_voice() {
        return is_voice;
    }

    public void setIs_voice(String is_voice) {
        this.is_voice = is_voice;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getVoice_price() {
        return voice_price;
    }

    public void setVoice_price(String voice_price) {
        this.voice_price = voice_price;
    }

    public String getVideo_price() {
        return video_price;
    }

    public void setVideo_price(String video_price) {
        this.video_price = video_price;
    }

    public String getIs_random() {
        return is_random;
    }

    public void setIs_random(String is_random) {
        this.is_random = is_random;
    }

    public String getVoice_price_name() {
        return voice_price_name;
    }

    public void setVoice_price_name(String voice_price_name) {
        this.voice_price_name = voice_price_name;
    }

    public String getVideo_price_name() {
        return video_price_name;
    }

    /**
     * Stores the given text as is; it does not read or change video_price.
     */
    public void setVideo_price_name(String video_price_name) {
        this.video_price_name = video_price_name;
    }
}
