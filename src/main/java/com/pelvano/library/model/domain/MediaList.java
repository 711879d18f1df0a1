/*
 * Describes one media file of a lesson and filters a list of them by access level. getListFromId
 * keeps LESSON entries as they are, DOC entries whose docId matches the file id, and PAGE entries
 * whose docId and pageId both match. The class is Serializable, so instances can go through Java
 * serialization.
 */
package com.pelvano.library.model.domain;

import com.pelvano.library.core.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaList implements Serializable {

    private String lessonId;//课程id
    private String fileType;
    private String fileUrl;
    private String mediaType;
    private String pageId;
    private String docName;//文件名
    private boolean isSelect;
    private String docId;




    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }


    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;

    }


    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }


    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
    /*
    1,LESSON 课程级权限，全部打开
    2,DOC 文档级权限，给指定文档赋权
    3,PAGE 页级权限，给指定页面赋权
    */


    public static List<MediaList> getListFromId(List<MediaList> data, String lessonID, String fileIds, String pageIds) {
        List<MediaList> list = null;
        Logger.log("SSSS","lessonId=="+lessonID);
        Logger.log("SSSS","docId=="+fileIds);
        Logger.log("SSSS","pageId=="+pageIds);
        if (data != null && data.size() != 0&&lessonID!=null&&!lessonID.equals("")) {
            list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Every entry needs a non-null mediaType, and a PAGE entry also a non-null docId
                // and pageId, or equals throws NullPointerException.
                String mtype = data.get(i).getMediaType();
                if (mtype.equals("LESSON")) {
                    list.add(data.get(i));
                } else if (mtype.equals("DOC")) {
                    if(fileIds!=null&&!fileIds.equals("")){
                        if (fileIds.equals(data.get(i).getDocId())) {
                            list.add(data.get(i));
                        }
                    }
                } else if (mtype.equals("PAGE")) {
                    if(pageIds!=null&&!pageIds.equals("")){
                        String fid=data.get(i).getDocId();
                        String pageid=data.get(i).getPageId();
                        if (fid.equals(fileIds)&&pageid.equals(pageIds)) {
                            Logger.log("SSSS","fid=="+fid);
                            Logger.log("SSSS","pageid=="+pageid);
                            list.add(data.get(i));
                        }
                    }

                }
            }
        }
        return list;
    }
}
