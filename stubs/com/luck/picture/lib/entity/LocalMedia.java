// Stand-in for PictureSelector (com.luck.picture.lib.entity.LocalMedia): the picked-media data
// holder, Parcelable and Serializable. The app mixes the v2 and v3 APIs, so both spellings exist
// (pictureType is the v1/v2 alias of mimeType). availablePath is the best file to use:
// compressPath if compressed, else cutPath if cut, else androidQToPath (sandbox copy) if set, else
// realPath if set, else path.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class LocalMedia implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String path;
    private String realPath;
    private String compressPath;
    private String cutPath;
    private String androidQToPath;
    private String mimeType;
    private String fileName;
    private int width;
    private int height;
    private long duration;
    private long size;
    private boolean cut;
    private boolean compressed;
    private boolean checked;
    private int position;
    private int num;
    private int chooseModel;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    public LocalMedia(String path, long duration, int chooseModel, String mimeType) {
        this.path = path;
        this.duration = duration;
        this.chooseModel = chooseModel;
        this.mimeType = mimeType;
    }

    /**
     * In PictureSelector v3, the cut, compressed and sandbox flags alone pick the path, whether or
     * not it is empty, and realPath is never returned. Here, empty paths are skipped and realPath
     * comes before path.
     */
    public String getAvailablePath() {
        if (compressed && !TextUtils.isEmpty(compressPath)) return compressPath;
        if (cut && !TextUtils.isEmpty(cutPath)) return cutPath;
        if (!TextUtils.isEmpty(androidQToPath)) return androidQToPath;
        if (!TextUtils.isEmpty(realPath)) return realPath;
        return path;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public String getAndroidQToPath() { return androidQToPath; }
    public void setAndroidQToPath(String androidQToPath) { this.androidQToPath = androidQToPath; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getPictureType() { return mimeType; }
    public void setPictureType(String pictureType) { this.mimeType = pictureType; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public boolean isCut() { return cut; }
    public void setCut(boolean cut) { this.cut = cut; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public void setChooseModel(int chooseModel) { this.chooseModel = chooseModel; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeString(androidQToPath);
        dest.writeString(mimeType);
        dest.writeString(fileName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt((cut ? 1 : 0) | (compressed ? 2 : 0) | (checked ? 4 : 0));
        dest.writeInt(position);
        dest.writeInt(num);
        dest.writeInt(chooseModel);
    }

    protected LocalMedia(Parcel in) {
        id = in.readLong();
        path = in.readString();
        realPath = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        androidQToPath = in.readString();
        mimeType = in.readString();
        fileName = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        size = in.readLong();
        int flags = in.readInt();
        cut = (flags & 1) != 0;
        compressed = (flags & 2) != 0;
        checked = (flags & 4) != 0;
        position = in.readInt();
        num = in.readInt();
        chooseModel = in.readInt();
    }

    /** A network picture as a media item: its URL is the path, its type taken from the URL. */
    public static LocalMedia generateHttpAsLocalMedia(String url) {
        LocalMedia media = new LocalMedia();
        media.setPath(url);
        media.setMimeType(com.luck.picture.lib.config.PictureMimeType.getMimeTypeFromPath(url));
        return media;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    @Override
    public String toString() {
        return "LocalMedia{path=" + path + ", mimeType=" + mimeType + ", availablePath=" + getAvailablePath() + "}";
    }
}
