/*
 * Mutable holder for one update descriptor: download location, checksum, version labels, and a set
 * of integer codes and timestamps. JsonParser.getPatch fills only md5, url, edition, cmd, size,
 * build and desc from a server reply, while PatchAdatper reads all sixteen fields and writes
 * thirteen of them through Gson. Nothing is validated, so ints stay 0 and strings null until set.
 */
package cn.velvinor.service.updatemgr.bean;

public class Patch {
    private String md5;
    private String url;
    private String edition;
    private String cmd;
    /**
     * Kept as text, exactly as the "size" JSON string arrives; no numeric parsing happens here.
     */
    private String size;
    private int build;
    private String desc;
    /**
     * The underscored name matches the "store_name" key that PatchAdatper reads and writes;
     * JsonParser.getPatch never sets it.
     */
    private String store_name;
    private int updateMethod;
    private int oldBuild;
    private int tag;
    /**
     * checkTime and updateTime are read with nextLong, so values past the int range survive.
     */
    private long checkTime;
    private int needUpdate;
    private int updateMode;
    private int updateFlag;
    private long updateTime;

    /**
     * Accessors are plain get/set pairs with no checks; getStore_name and setStore_name keep the
     * field's underscore.
     */
    public int getBuild() {
        return this.build;
    }

    public long getCheckTime() {
        return this.checkTime;
    }

    public String getCmd() {
        return this.cmd;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getEdition() {
        return this.edition;
    }

    public String getMd5() {
        return this.md5;
    }

    public int getNeedUpdate() {
        return this.needUpdate;
    }

    public int getOldBuild() {
        return this.oldBuild;
    }

    public String getSize() {
        return this.size;
    }

    public String getStore_name() {
        return this.store_name;
    }

    public int getTag() {
        return this.tag;
    }

    public int getUpdateFlag() {
        return this.updateFlag;
    }

    public int getUpdateMethod() {
        return this.updateMethod;
    }

    public int getUpdateMode() {
        return this.updateMode;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setOldBuild(int oldBuild) {
        this.oldBuild = oldBuild;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpdateMethod(int updateMethod) {
        this.updateMethod = updateMethod;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints all sixteen fields in declaration order; null strings appear as "null".
     */
    public String toString() {
        return "Patch [md5=" + this.md5 + ", url=" + this.url + ", edition="
                + this.edition + ", cmd=" + this.cmd + ", size=" + this.size
                + ", build=" + this.build + ", desc=" + this.desc
                + ", store_name=" + this.store_name + ", updateMethod="
                + this.updateMethod + ", oldBuild=" + this.oldBuild + ", tag="
                + this.tag + ", checkTime=" + this.checkTime + ", needUpdate="
                + this.needUpdate + ", updateMode=" + this.updateMode
                + ", updateFlag=" + this.updateFlag + ", updateTime="
                + this.updateTime + "]";
    }
}
