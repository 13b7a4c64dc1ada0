/*
 * Holds one stable set and one beta set of version, description and download URL, filled either
 * through setters or from the "android" object of a JSON config.
 */
package lx.lib.update_lib;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

    private String version;
    private String updateinfo;
    private String url;
    private String versionb;
    private String updateinfob;
    private String urlb;

    public UpdateInfo (){

    }

    /**
     * Reads the keys ver, info, url, betaver, betainfo and betaurl in that order; getString throws
     * on the first missing key, so that field and every later one stay null. For example, a config
     * without betaver yields stable values but null beta fields. A missing "android" object leaves
     * all six null.
     */
    public UpdateInfo(JSONObject iMessage) {
        try {
            JSONObject ajson= iMessage.getJSONObject("android");
            version = ajson.getString("ver");
            updateinfo= ajson.getString("info");
            url= ajson.getString("url");

            versionb = ajson.getString("betaver");
            updateinfob= ajson.getString("betainfo");
            urlb= ajson.getString("betaurl");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersionb() {
        return versionb;
    }

    public void setVersionb(String versionb) {
        this.versionb = versionb;
    }

    public String getUpdateinfob() {
        return updateinfob;
    }

    public void setUpdateinfob(String updateinfob) {
        this.updateinfob = updateinfob;
    }

    public String getUrlb() {
        return urlb;
    }

    public void setUrlb(String urlb) {
        this.urlb = urlb;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateinfo() {
        return updateinfo;
    }

    public void setUpdateinfo(String updateinfo) {
        this.updateinfo = updateinfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
