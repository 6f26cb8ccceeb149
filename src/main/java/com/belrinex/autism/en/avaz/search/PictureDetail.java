package com.belrinex.autism.en.avaz.search;

/**
 * One searchable picture item: its cid, tag name, image path and type ("D" for a category, "T" for
 * a template), copied from a PictureDictionaryObject. picId is read directly by SearchAdapter.
 */
public class PictureDetail {
    public String picId;
    private String picName;
    private String picPath;
    private String picTempOrCate;

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicTempOrCate() {
        return picTempOrCate;
    }

    public void setPicTempOrCate(String picTempOrCate) {
        this.picTempOrCate = picTempOrCate;
    }
}
