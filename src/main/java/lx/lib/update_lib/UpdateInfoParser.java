/*
 * Builds an UpdateInfo from an XML stream by walking pull-parser events until END_DOCUMENT and
 * copying the text of the version, description and apkurl tags into the stable fields; the beta
 * fields stay null.
 */
package lx.lib.update_lib;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateInfoParser {
    public static UpdateInfo getUpdateInfo(InputStream iStream) throws Exception {
        UpdateInfo info = new UpdateInfo();
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(iStream, "utf-8");
        if (BuildConfig.DEBUG) { Log.d("xml", "xml"); }
        // Tags are matched by name at any depth; a repeated tag overwrites the earlier value, and
        // unmatched tags are skipped.
        for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("version")) {
                        info.setVersion(xpp.nextText());
                        if (BuildConfig.DEBUG) { Log.d("ver", info.getVersion()); }
                    } else if (xpp.getName().equals("description")) {
                        info.setUpdateinfo(xpp.nextText());
                        if (BuildConfig.DEBUG) { Log.d("info", info.getUpdateinfo()); }
                    } else if (xpp.getName().equals("apkurl")) {
                        info.setUrl(xpp.nextText());
                        if (BuildConfig.DEBUG) { Log.d("url", info.getUrl()); }
                    }
                    break;
            }
        }
        // A stream without these tags returns an UpdateInfo with all fields null, not null itself.
        return info;
    }
}
