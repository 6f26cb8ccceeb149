/*
 * Describes one content resource stored as a Parse object: its type and subtype, its major and
 * minor version, its S3 bucket, directory and key, a checksum, a destination path, a readable
 * name, a language and a size. getKey combines the type and subtype into one identifier.
 * hasValidMajorVersion checks the stored major version against the app's expected version for that
 * type.
 */
package com.belrinex.autism.en.avaz.parse;

import com.belrinex.autism.en.avaz.aws.AppContentConst;
import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Parse class "AppResources". Getters read stored Parse fields, and setters assign both the public
 * Java fields and the stored Parse fields via put. A value set here is therefore returned by the
 * matching getter.
 */
@ParseClassName("AppResources")
public class AppResources extends ParseObject {
    /**
     * Only the setters write these public fields; the getters ignore them and read the stored
     * Parse fields.
     */
    public String contentType;
    public String contentSubType;
    public int majorVersion;
    public int minorVersion;
    public String s3DirectoryPath;
    public String s3ContentKeyName;
    public String s3BucketName;
    public boolean needUserAction;
    public String checksum;
    public String destinationPath;
    public String readableName;
    public String language;
    public long sizeInBytes;

    public AppResources() {}

    /**
     * String getters return null for fields that were never set.
     */
    public String getContentType() { return getString("contentType");}

    public void setContentType(String type) {
        contentType = type;
        put("contentType", type);
    }

    public String getContentSubType() {  return getString("contentSubType"); }

    public void setContentSubType(String subtype) {
        contentSubType = subtype;
        put("contentSubType", subtype);
    }

    public int getMajorVersion() { return getInt("majorVersion");}

    public void setMajorVersion(int v) {
        majorVersion = v;
        put("majorVersion", v);
    }

    public int getMinorVersion() { return getInt("minorVersion");}

    public void setMinorVersion(int v) {
        minorVersion = v;
        put("minorVersion", v);
    }

    public String getLanguage() {
        return getString("language");
    }

    public void setLanguage(String l)
    {
        language = l;
        put("language", l);
    }

    public String getS3DirectoryPath() { return getString("s3DirectoryPath"); }

    public void setS3DirectoryPath(String path) { s3DirectoryPath = path; put("s3DirectoryPath", path); }

    public String getS3ContentKeyName() { return getString("s3ContentKeyName");}

    public void setS3ContentKeyName(String name) {
        s3ContentKeyName = name;
        put("s3ContentKeyName", name);
    }

    public String getS3BucketName() { return getString("s3BucketName"); }

    public void setS3BucketName( String name) {
        s3BucketName = name;
        put("s3BucketName", name);
    }

    /**
     * Reads the stored needUserAction flag, which Parse reports as false when it is absent.
     */
    public boolean needUserAction() { return getBoolean("needUserAction");}

    public void setNeedUserAction( boolean n) {
        needUserAction = n;
        put("needUserAction", n);
    }

    public String getChecksum() { return getString("checksum"); }

    public void setChecksum( String s ) {
        checksum = s;
        put("checksum", s);
    }

    public String getDestinationPath() { return getString("destinationPath"); }

    public void setDestinationPath( String s) { destinationPath = s; put("destinationPath", s); }

    public String getReadableName() { return getString("readableName"); }

    public void setReadableName( String s ) { readableName = s; put("readableName", s); }

    /**
     * Reads the sizeInBytes key, the same one setSizeInBytes writes.
     */
    public long getTotalBytes() { return getLong("sizeInBytes"); }
    public void setSizeInBytes(long s) { sizeInBytes = s; put("sizeInBytes", s); }

    /**
     * Joins the type and subtype with an underscore, so type "vocab" with subtype "en" gives
     * "vocab_en"; a null or empty subtype leaves just the type.
     */
    public String getKey() {
        String ret = getContentType();
        String sub = getContentSubType();
        if(sub != null && !sub.equals("")) {
            ret += "_" + sub;
        }

        return ret;
    }

    /**
     * Passes only when the stored major version equals the app's constant for the matching type;
     * type names are compared ignoring case.
     */
    public boolean hasValidMajorVersion() {
        // Unknown content types are compared against version 0
        int version = 0;
        if(getContentType().equalsIgnoreCase(AppContentConst.ASSETS_TYPE)) {
            version = AppContentConst.ASSETS_VERSION;
        } else if(getContentType().equalsIgnoreCase(AppContentConst.VOCAB_TYPE)) {
            version = AppContentConst.VOCAB_VERSION;
        } else if(getContentType().equalsIgnoreCase(AppContentConst.VOICE_TYPE)) {
            version = AppContentConst.VOICE_VERSION;
        } else if(getContentType().equalsIgnoreCase(AppContentConst.SYMBOLSTIX_TYPE)) {
            version = AppContentConst.SYMBOLSTIX_VERSION;
        } else if(getContentType().equalsIgnoreCase(AppContentConst.PCS_TYPE)) {
            version = AppContentConst.PCS_VERSION;
        }

        if(version == getMajorVersion()) {
            return true;
        } else {
            return false;
        }
    }
}
