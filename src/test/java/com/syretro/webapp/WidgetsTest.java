/*
 * Robolectric tests that drive the widget library's dialog, clearable edit box and two-label
 * switch, and the tool classes for click timing, GPS, calls, logging, HTTP and Base64, then check
 * the views, intents and logs that result. Each test builds its widgets on the activity held in
 * the field and reads them back through child indexes or library ids, so the assertions depend on
 * the widgets' child order and id names. The HTTP test also relies on serve and url from AppTest.
 */
package com.syretro.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.toolslib.LToolClick;
import com.lib.toolslib.LToolGPS;
import com.lib.toolslib.LToolLog;
import com.lib.toolslib.LToolPhone;
import com.syretro.webapp.until.HttpPostUtil;
import com.syretro.webapp.until.MyBase64;

import lx.lib.mywidgetlib.ClearEdit;
import lx.lib.mywidgetlib.MyAlertDialog;
import lx.lib.mywidgetlib.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity,
     * already created, started and resumed by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads a plain background colour. It throws ClassCastException if the background is any
     * drawable other than a ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void alertDialogShowsWhatIsSetAndHidesWhatIsEmpty() {
        // One-element array so the anonymous listener can record the click in a captured final
        // variable.
        final boolean[] clicked = {false};
        MyAlertDialog dialog = new MyAlertDialog(activity, 0, 0, 0, 0);
        dialog.setTitleString("标题");
        dialog.setMsgString("内容");
        dialog.setBt1String("确定");
        dialog.setBt2String("取消");
        dialog.setListener1(new View.OnClickListener() {
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        // Views are looked up only after show(), so the dialog has been created before its
        // children are read.
        dialog.show();
        TextView title = (TextView) dialog.findViewById(lx.lib.mywidgetlib.R.id.title_tv_blue_alertdialog);
        assertEquals("标题", title.getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(lx.lib.mywidgetlib.R.id.msg_tv_blue_alertdialog))
                .getText().toString());
        View ok = dialog.findViewById(lx.lib.mywidgetlib.R.id.ok_btn_blue_alertdialog);
        assertEquals("取消", ((TextView) dialog.findViewById(lx.lib.mywidgetlib.R.id.cannel_btn_blue_alertdialog))
                .getText().toString());
        // The touch lands at (1,1) inside the button. The test expects the pressed colour on
        // ACTION_DOWN and transparent again on ACTION_UP, so the press feedback is checked apart
        // from the click.
        ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(activity.getResources().getColor(lx.lib.mywidgetlib.R.color.mwg_tran_press), color(ok));
        ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(activity.getResources().getColor(lx.lib.mywidgetlib.R.color.mwg_transparent), color(ok));
        // The click is fired directly rather than through the touch events, so the listener check
        // does not depend on how the touch pair turns into a click.
        ok.performClick();
        assertTrue(clicked[0]);

        // With only the first button's text set, the title, its divider line and the second button
        // are expected to be GONE. A click on the first button with no listener set is expected to
        // dismiss the dialog.
        MyAlertDialog plain = new MyAlertDialog(activity, 0, 0, 0, 0);
        plain.setBt1String("知道了");
        plain.show();
        assertEquals(View.GONE, plain.findViewById(lx.lib.mywidgetlib.R.id.title_tv_blue_alertdialog).getVisibility());
        assertEquals(View.GONE, plain.findViewById(lx.lib.mywidgetlib.R.id.titleline_blue_alertdialog).getVisibility());
        assertEquals(View.GONE, plain.findViewById(lx.lib.mywidgetlib.R.id.cannel_btn_blue_alertdialog).getVisibility());
        plain.findViewById(lx.lib.mywidgetlib.R.id.ok_btn_blue_alertdialog).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void clearEditTakesItsAttributesAndClearsWhenEnabled() {
        // buildAttributeSet feeds the values as if they came from an XML layout. A max length of
        // "3" must cut "abcdef" down to "abc", and "password" must map to TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD.
        ClearEdit edit = new ClearEdit(activity, Robolectric.buildAttributeSet()
                .addAttribute(lx.lib.mywidgetlib.R.attr.ce_text, "ab")
                .addAttribute(lx.lib.mywidgetlib.R.attr.ce_hint, "提示")
                .addAttribute(lx.lib.mywidgetlib.R.attr.ce_maxlen, "3")
                .addAttribute(lx.lib.mywidgetlib.R.attr.ce_inputtype, "password").build());
        // The test assumes child 0 is the EditText and child 1 is the clear view. Reordering the
        // widget's children breaks these casts.
        EditText text = (EditText) edit.getChildAt(0);
        View clear = edit.getChildAt(1);
        assertEquals("ab", edit.getText());
        assertEquals("提示", text.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, text.getInputType());
        // The length limit applies to text set in code as well: six characters go in and three
        // remain. Any non-empty text makes the clear view visible.
        text.setText("abcdef");
        assertEquals("abc", edit.getText());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing empties the text, and the now-empty text hides the clear view again.
        clear.performClick();
        assertEquals("", edit.getText());
        assertEquals(View.GONE, clear.getVisibility());

        // The attribute value is passed exactly as it stands. The test expects it to leave the
        // widget disabled, so the clear click must not remove the "x".
        ClearEdit disabled = new ClearEdit(activity, Robolectric.buildAttributeSet()
                .addAttribute(lx.lib.mywidgetlib.R.attr.ce_enable, "mfalse").build());
        assertFalse(disabled.isEnable());
        ((EditText) disabled.getChildAt(0)).setText("x");
        disabled.getChildAt(1).performClick();
        assertEquals("x", disabled.getText());
    }

    /**
     * The xhdpi qualifier sets density 2, so 20sp at the default font scale of 1 gives 40 px. The
     * delta of 0.5 allows for rounding.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void widgetsTakeTextSizesGravityAndIconSizeFromTheLayout() {
        ClearEdit edit = new ClearEdit(activity, Robolectric.buildAttributeSet()
                .addAttribute(lx.lib.mywidgetlib.R.attr.ce_tsize, "20sp")
                .addAttribute(android.R.attr.gravity, "center").build());
        EditText text = (EditText) edit.getChildAt(0);
        assertEquals(40f, text.getTextSize(), 0.5f);
        // Unspecified specs let the EditText take its natural height. The clear view's height is
        // expected to be that height minus 3 dp, converted with the widget's own dipToPx so the
        // test follows its rounding.
        edit.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(text.getMeasuredHeight() - edit.dipToPx(3), edit.getChildAt(1).getLayoutParams().height);

        SwitchView sv = new SwitchView(activity, Robolectric.buildAttributeSet()
                .addAttribute(lx.lib.mywidgetlib.R.attr.textSize_sv, "20sp").build());
        assertEquals(40f, ((TextView) sv.findViewById(lx.lib.mywidgetlib.R.id.info1_tv_switchview)).getTextSize(), 0.5f);
    }

    @Test
    public void switchViewChangesOnTheOtherLabelUnlessDisabled() {
        // Holds the last value passed to Change. It stays 0 if the listener never fires.
        final int[] changed = {0};
        SwitchView sv = new SwitchView(activity, Robolectric.buildAttributeSet()
                .addAttribute(lx.lib.mywidgetlib.R.attr.info1_sv, "个人")
                .addAttribute(lx.lib.mywidgetlib.R.attr.info2_sv, "企业").build());
        sv.setsListener(new SwitchView.SwitchChangeListener() {
            public void Change(int onwhich) {
                changed[0] = onwhich;
            }
        });
        TextView info1 = (TextView) sv.findViewById(lx.lib.mywidgetlib.R.id.info1_tv_switchview);
        TextView info2 = (TextView) sv.findViewById(lx.lib.mywidgetlib.R.id.info2_tv_switchview);
        assertEquals("个人", info1.getText().toString());
        assertEquals("企业", info2.getText().toString());
        // A click on the first label fires no change, which the test treats as the starting side.
        // A click on the second label moves onwhich to 2 and reports 2.
        info1.performClick();
        assertEquals(0, changed[0]);
        info2.performClick();
        assertEquals(2, sv.getOnwhich());
        assertEquals(2, changed[0]);
        // Once disabled, clicks on either label must leave onwhich unchanged.
        sv.setEnable(false);
        info1.performClick();
        assertEquals(2, sv.getOnwhich());
    }

    @Test
    public void toolsGuardClicksReadGpsCallAndKeepLogsOff() throws Exception {
        // The 600 ms gap on the test clock means the first isClick call is expected to return
        // false. The immediate second call, inside the guard window, is expected to return true.
        SystemClock.sleep(600);
        assertFalse(LToolClick.isClick());
        assertTrue(LToolClick.isClick());

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(LToolGPS.isOpenGPS(activity));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(LToolGPS.isOpenGPS(activity));

        // With false, the call intent starts at once. The dash and brackets are removed, giving
        // "tel:0108888".
        LToolPhone.callNo(activity, "010-(8888)", false);
        assertEquals("tel:0108888", shadowOf(activity).getNextStartedActivity().getDataString());
        // With true, no activity starts until the confirmation dialog's positive button is
        // pressed. The main looper is then idled so any posted start runs before the intent is
        // read.
        LToolPhone.callNo(activity, "10086", true);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // An empty number must start nothing.
        LToolPhone.callNo(activity, "", false);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // No entries may appear under tag "t". The assertion checks only that tag, not whatever
        // tag Loge uses.
        LToolLog.Logd("t", "m");
        new LToolLog(activity).Loge("m");
        assertTrue(ShadowLog.getLogsForTag("t").isEmpty());
    }

    @Test
    public void httpPostReturnsBodyOrStatusAndBase64RoundTrips() throws Exception {
        // Only page.txt is served, so the request for missing.txt is expected to return the status
        // code "404" as text instead of a body.
        serve("page.txt", "body");
        assertEquals("body", HttpPostUtil.httpReString(url("page.txt")));
        assertEquals("404", HttpPostUtil.httpReString(url("missing.txt")));
        // The round trip includes non-ASCII characters and a space.
        assertEquals("中文 text", MyBase64.Decrypt(MyBase64.Encrypt("中文 text")));
    }
}
