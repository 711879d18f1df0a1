/*
 * Holds an audio file name and a voice flag; the flag is a String, so callers compare text rather
 * than booleans.
 */
package com.pelvano.library.model.domain;

public class Mp3Info {

    private String mp3Name;
    String isHasVoice;

    public String getMp3Name() {
        return mp3Name;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }


    public String getIsHasVoice() {
        return isHasVoice;
    }

    public void setIsHasVoice(String isHasVoice) {
        this.isHasVoice = isHasVoice;
    }
}
