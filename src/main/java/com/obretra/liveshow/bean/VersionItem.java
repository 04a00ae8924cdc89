/*
 * Holds the result of a version check: the latest version string, a URL for it and an updatable
 * flag, with no version comparison done here.
 */
package com.obretra.liveshow.bean;

/**
 * 
 * 版本检查返回值
 *
 */
public class VersionItem {
	
    private String latest_version_url;
    private String latest_version;
    /**
     * updatable defaults to false until set.
     */
    private boolean updatable;

    public String getLatest_version_url() {
        return latest_version_url;
    }

    public void setLatest_version_url(String latest_version_url) {
        this.latest_version_url = latest_version_url;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }
}
