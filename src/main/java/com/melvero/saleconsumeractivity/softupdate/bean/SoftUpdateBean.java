package com.melvero.saleconsumeractivity.softupdate.bean;

import java.io.Serializable;

/**
 * One entry of version.json: the app it is for (process name), where its apk lies, the update
 * note (Base64 of HTML) and its version code.
 */
public class SoftUpdateBean implements Serializable {
    private String name;
    private String path;
    private String filename;
    private String note;
    private String version;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }

    public String getNote() {
        return note;
    }

    public String getVersion() {
        return version;
    }
}
