package com.pelvano.libs.business.models;

/**
 * One expression image. LessonApi fills it key by key through setAttrributeValue, so each key
 * of an "ets" entry reaches the setter of the same name.
 */
public class ExpressionInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	public String url;
	private String version;
	private int groupId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
