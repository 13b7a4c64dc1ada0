/*
 * Hosts the album library's folder-and-picture browser and sends its selection back to the
 * activity that opened it. It is started through PicSelectActivity.goAlbum, and that activity
 * passes the result on to its own fragment. The last folder browsed is saved under "lastpath" in
 * the preferences file named by AppInfo. onCreate loads that folder into the library, pathChange
 * saves each new one, selectNumChange updates the title, and tapping the title returns the result.
 */
package com.syretro.webapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syretro.webapp.R;
import com.syretro.webapp.until.AppInfo;
import com.syretro.webapp.until.MyApplication;
import com.garlezo.myalbumlib.AlbumConstant;
import com.garlezo.myalbumlib.AlbumFragment_MA;

public class AlbumsActivity extends AppCompatActivity implements AlbumFragment_MA.AlbumListener, View.OnClickListener {
    private AlbumFragment_MA af;
    private TextView title;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        AppInfo appInfo=((MyApplication)getApplicationContext()).getAppInfo();

        sp=getSharedPreferences(appInfo.getSp_name(),MODE_PRIVATE);
        title=(TextView)findViewById(R.id.textView1);
        title.setOnClickListener(this);

        FragmentManager fm=getSupportFragmentManager();
        // On first creation a new fragment is added under the tag "af". After recreation the
        // fragment manager has already restored it, so it is looked up by that tag rather than
        // added a second time.
        if(savedInstanceState==null){
            af=new AlbumFragment_MA();
            fm.beginTransaction().add(R.id.f2, af, "af").commit();
        }else{
            af=(AlbumFragment_MA)fm.findFragmentByTag("af");
        }
        // The listener is set on both paths so that pathChange and selectNumChange reach this
        // activity.
        af.setaListener(this);
        // Gives the library the saved folder through its static field, or an empty string when
        // nothing was stored.
        AlbumConstant.LAST_PPATH=sp.getString("lastpath", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void pathChange(String path) {
        // commit() writes before returning, so the next onCreate reads the latest folder.
        sp.edit().putString("lastpath", path).commit();
    }

    @Override
    public void selectNumChange(int num) {
        // With num 3 and af.PICNO 9, the label's second line reads "(3/9)".
        title.setText("完成\n(" + num + "/" + af.PICNO + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                // The Intent from getBackList() is returned as the result with RESULT_OK.
                setResult(RESULT_OK,af.getBackList());
                finish();
                break;
        }
    }
}
