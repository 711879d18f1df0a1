/*
 * Mutable holder for one parameter of the exit prompt, with a getter and setter per field and no
 * constructor logic, checks or defaults, so each field is null until it is set.
 */
package com.pelvano.library.model.domain;

/**
 * 获取退出提示先要的内容
 */

public class ExitDialogInfo {
    /*"paramId" 参数ID
    "paramTitle" 参数名称
    "commentType" 评论类型
    "isRequired" 是否必填
    "paramValue" 参数取值范围
    "paramTips" 参数取值说明
    "checkTag" 置底项
    "fillValue" 填写值*/

    private String paramId;
    private String paramTitle;
    private String commentType;
    /**
     * The required flag and every other value are kept as Strings, so callers compare text;
     * nothing here converts them to booleans or numbers.
     */
    private String isRequired;
    private String paramValue;
    private String paramTips;
    private String checkTag;
    private String fillValue;

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamTitle() {
        return paramTitle;
    }

    public void setParamTitle(String paramTitle) {
        this.paramTitle = paramTitle;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getParamTips() {
        return paramTips;
    }

    public void setParamTips(String paramTips) {
        this.paramTips = paramTips;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public String getFillValue() {
        return fillValue;
    }

    public void setFillValue(String fillValue) {
        this.fillValue = fillValue;
    }
}
