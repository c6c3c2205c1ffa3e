/*
 * Drives LoginActivity and ForgetPwdActivity through their phone checks by clicking views, then
 * reading toasts and layout visibility. smsAccepts types a number and presses the get-code button.
 * It treats a visible SMS-code layout as acceptance and asserts that the phone-error toast appears
 * exactly when the number is refused. On acceptance it clicks the edit icon to return to the phone
 * step, so the next probe starts from the same screen. pickArea changes the area code by answering
 * the activity's area-code request with a countryNum extra. Probes after pickArea run with that
 * area code.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens' phone and password checks. */
public class LoginRulesTest extends AppTestCase {
    private static final String PHONE_ERROR = "请输入正确的手机号码";

    /** +86 numbers must be 1, then 3 to 9, then nine digits; other area codes pass SMS login but not password login. */
    @Test
    public void phoneChecks() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(smsAccepts(activity, "13800000000"));
        assertFalse(smsAccepts(activity, "12800000000"));
        assertTrue(smsAccepts(activity, "16600000000"));
        assertTrue(smsAccepts(activity, "19900000000"));
        pickArea(activity, "852");
        assertTrue(smsAccepts(activity, "91234567"));

        activity.findViewById(R.id.login_tv_pwdloginOption).performClick();
        // Runs main-looper tasks due within one second, so the switch to password login has
        // finished before anything is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 13800000004 has the +86 form, but the area code is still 852 from pickArea, so password
        // login must refuse it.
        type(activity, R.id.login_et_phone, "13800000004");
        type(activity, R.id.login_et_inputpwd, "123456");
        ShadowToast.reset();
        activity.findViewById(R.id.login_tv_getsms_btn).performClick();
        assertEquals(PHONE_ERROR, ShadowToast.getTextOfLatestToast());
        settle();
        // The refusal leaves the login screen open.
        assertFalse(activity.isFinishing());

        // A number handed in through the phone extra is taken on the first get-code click, which
        // hides the phone input layout.
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent().putExtra("phone", "19900000000")).setup().get();
        forget.findViewById(R.id.forgetpwd_tv_getsms_btn).performClick();
        assertEquals(View.GONE, forget.findViewById(R.id.login_input_phone_layout).getVisibility());
    }

    /** Sends the phone from SMS login; tells whether the code step opened (and goes back to the phone step). */
    private static boolean smsAccepts(LoginActivity activity, String phone) {
        ShadowToast.reset();
        type(activity, R.id.login_et_phone, phone);
        activity.findViewById(R.id.login_tv_getsms_btn).performClick();
        boolean accepted = activity.findViewById(R.id.login_input_sms_layout).getVisibility() == View.VISIBLE;
        // The phone string is the assertion message, so a failure names the number that broke the
        // rule.
        assertEquals(phone, !accepted, PHONE_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        if (accepted) {
            activity.findViewById(R.id.login_iv_edit_phone).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.login_input_phone_layout).getVisibility());
        }
        return accepted;
    }

    private static void pickArea(LoginActivity activity, String countryNum) {
        activity.findViewById(R.id.login_tv_area_code).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Delivers result code 1 and a countryNum extra to the request the click started, as the
        // area picker's reply.
        shadowOf(activity).receiveResult(request, 1, new Intent().putExtra("countryNum", countryNum));
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
