/*
 * Tracks one picture attached to a review: its local path, two derived image URIs, the server path
 * after upload, whether it came from the network, its position, its upload progress and its upload
 * state. Identity rests on bigPicPath alone, so collections treat two models of the same source
 * file as one picture.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 拍照评论图片
 */
public class CommentPicModel {
    private String bigPicPath;//原图
    private String bigPicUri;//缩散后的图片
    private String smallPicUri;//缩略图

    private String uploadSucessPath; //上传成功后回调的图片路径 要上传整个取服务器图片路径去重

    private boolean isNetWorkPic = false;

    private int index;

    /**
     * Progress is a plain int, and no bounds are enforced here.
     */
    private int prograss;//上传进度
    /**
     * A boxed Boolean starting at false. setIsUpload(null) makes getIsUpload return null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    private Boolean isUpload = false;

    public void setBigPicPath(String bigPicPath) {
        this.bigPicPath = bigPicPath;
    }

    public String getBigPicPath() {
        return bigPicPath;
    }


    public void setBigPicUri(String bigPicUri) {
        this.bigPicUri = bigPicUri;
    }

    public String getBigPicUri() {
        return bigPicUri;
    }

    public void setSmallPicUri(String smallPicUri) {
        this.smallPicUri = smallPicUri;
    }

    public String getSmallPicUri() {
        return smallPicUri;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPrograss() {
        return prograss;
    }

    public void setPrograss(int prograss) {
        this.prograss = prograss;
    }


    public String getUploadSucessPath() {
        return uploadSucessPath;
    }

    public void setUploadSucessPath(String uploadSucessPath) {
        this.uploadSucessPath = uploadSucessPath;
    }

    public boolean isNetWorkPic() {
        return isNetWorkPic;
    }

    public void setNetWorkPic(boolean netWorkPic) {
        isNetWorkPic = netWorkPic;
    }

    /**
     * Matches any CommentPicModel with the same bigPicPath, null matching null, regardless of
     * progress or upload state. For example, a fresh model and an uploaded one for the same file
     * are equal, so List.contains or remove finds either. A null argument fails the instanceof
     * test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommentPicModel)) return false;
        CommentPicModel other = (CommentPicModel) o;
        return bigPicPath != null ? bigPicPath.equals(other.getBigPicPath()) : other.getBigPicPath() == null;
    }

    /**
     * Hashes bigPicPath only, giving 0 when it is null, so it agrees with equals. Changing
     * bigPicPath while the model sits in a HashSet or HashMap leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        return bigPicPath != null ? bigPicPath.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CommentPicModel{" +
                "bigPicPath='" + bigPicPath + '\'' +
                ", bigPicUri='" + bigPicUri + '\'' +
                ", smallPicUri='" + smallPicUri + '\'' +
                ", uploadSucessPath='" + uploadSucessPath + '\'' +
                ", isNewWorkPic=" + isNetWorkPic +
                ", index=" + index +
                ", prograss=" + prograss +
                ", isUpload=" + isUpload +
                '}';
    }
}
