/*
 * A Serializable bean for one voice entry: an id, a time string, a version name, a delete flag and
 * three string lists. The setters store the given lists themselves, and the getters return those
 * same objects, so changes through either side are shared.
 */
package com.pelvano.library.model.domain;

import java.io.Serializable;
import java.util.List;

public class VoiceInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible. Without it, the runtime would compute the value from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String voiceTime;
    private String versionName;
    /**
     * A primitive flag, so it is false until set.
     */
    private boolean delete;
    /**
     * These three lists are null until their setters run. Callers must check for null before
     * iterating.
     */
    private List<String> mMp3List;
    private List<String> mIdList;
    private List<String> mHasVoice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * The getter and setter names keep the m prefix of the fields.
     */
    public List<String> getmMp3List() {
        return mMp3List;
    }

    public void setmMp3List(List<String> mMp3List) {
        this.mMp3List = mMp3List;
    }

    public List<String> getmIdList() {
        return mIdList;
    }

    public void setmIdList(List<String> mIdList) {
        this.mIdList = mIdList;
    }

    public List<String> getmHasVoice() {
        return mHasVoice;
    }

    public void setmHasVoice(List<String> mHasVoice) {
        this.mHasVoice = mHasVoice;
    }
}
