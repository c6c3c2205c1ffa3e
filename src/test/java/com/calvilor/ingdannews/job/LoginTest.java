/*
 * Drives LoginActivity and ForgetPwdActivity through their main flows against the test server. SMS
 * codes are never guessed: waitForCode reads the code the server recorded for a phone and purpose,
 * and typeCode enters it box by box. Time-based behaviour, such as the resend countdown and the
 * delayed layout switches, is stepped with idle, which advances the main looper clock. A finished
 * login is detected through isFinishing, the activity result code and the token and phone stored
 * in SPUtils.
 */
package com.calvilor.ingdannews.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.login.ForgetPwdActivity;
import com.calvilor.ingdannews.ui.activity.login.LoginActivity;
import com.calvilor.ingdannews.ui.activity.login.SelectAreaCodeActivity;
import com.calvilor.ingdannews.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, password login, area code, password reset. */
public class LoginTest extends AppTestCase {

    /** Phone → get code → boxes, countdown, resend; a wrong code is refused, the sent one logs in. */
    @Test
    public void smsLogin() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final String phone = "19912345678";
        TextView getCode = activity.findViewById(R.id.login_tv_getsms_btn);
        // The get-code button stays disabled until a phone number is present.
        assertFalse(getCode.isEnabled());
        type(activity, R.id.login_et_phone, phone);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_input_sms_layout).getVisibility());
        assertEquals(phone, text(activity, R.id.login_tv_confirm_phone));
        // The purpose string "toutiao.login" picks which of the server's codes for this phone to
        // wait for.
        final String sent = waitForCode(phone, "toutiao.login");

        TextView resend = activity.findViewById(R.id.login_tv_sendsms);
        // After 200 ms of looper time the countdown has posted its first tick, so the label reads
        // 59 seconds instead of a full minute.
        idle(200);
        assertEquals("59秒后重新获取", resend.getText().toString());
        assertFalse(resend.isEnabled());

        // A wrong code must be refused with a toast and must not finish the activity.
        typeCode(activity, wrong(sent));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After a refusal the code boxes are cleared, so the last box is empty again.
        assertEquals("", text(activity, R.id.login_sms_et4));
        assertFalse(activity.isFinishing());

        // Another 59 s brings the total past the 60 s countdown, so the resend label changes back
        // and the button is enabled again.
        idle(59000);
        assertEquals("重新获取验证码", resend.getText().toString());
        assertTrue(resend.isEnabled());
        // another client uses the first code, so only the resent one is on the server afterwards
        call("/toutiao/v1/account/login", "region", "+86", "phone", phone, "captcha", sent, "deviceid", "x");
        // Resending starts a new countdown, so the button turns off again within 200 ms.
        resend.performClick();
        idle(200);
        assertFalse(resend.isEnabled());
        // The first code was used up by the direct login call, so the code read now is the resent
        // one.
        typeCode(activity, waitForCode(phone, "toutiao.login"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The activity reports success through its own result code before finishing.
        assertEquals(LoginActivity.RESULTCODE, shadowOf(activity).getResultCode());
        // A successful login stores a non-empty token and the phone number that was entered.
        assertFalse(SPUtils.getString("User_Token", "").isEmpty());
        assertEquals(phone, SPUtils.getString("User_Phone", ""));
    }

    /** A short password keeps the button off; the seeded account logs in; an unknown phone goes to SMS login. */
    @Test
    public void passwordLogin() throws Exception {
        final LoginActivity activity = toPasswordLogin();
        // In password mode, the view with the get-code id serves as the login button.
        TextView login = activity.findViewById(R.id.login_tv_getsms_btn);
        type(activity, R.id.login_et_phone, "13800000004");
        // Five characters keep the button off and six turn it on, so the minimum length is six.
        type(activity, R.id.login_et_inputpwd, "12345");
        assertFalse(login.isEnabled());
        type(activity, R.id.login_et_inputpwd, "123456");
        assertTrue(login.isEnabled());
        login.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(LoginActivity.RESULTCODE, shadowOf(activity).getResultCode());
        // The seeded account 13800000004 has the password 123456 on the test server.
        assertFalse(SPUtils.getString("User_Token", "").isEmpty());

        // A second, fresh activity keeps this case apart from the signed-in one above.
        final LoginActivity other = toPasswordLogin();
        type(other, R.id.login_et_phone, "16611112222");
        type(other, R.id.login_et_inputpwd, "123456");
        other.findViewById(R.id.login_tv_getsms_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "该手机号尚未设置密码，请使用验证码登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The switch back to SMS mode happens after a delay, so one second of looper time is run
        // before the layout is checked.
        idle(1000);
        assertEquals(View.GONE, other.findViewById(R.id.login_input_pwd_layout).getVisibility());
        assertEquals("短信验证码登录", text(other, R.id.login_tv_title));
        assertEquals("获取验证码", text(other, R.id.login_tv_getsms_btn));
        assertFalse(other.isFinishing());
    }

    /** The area-code view opens the list; a row returns its code and the login screen shows it. */
    @Test
    public void chooseAreaCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the area code only requests SelectAreaCodeActivity, so that activity is built
        // here from the captured intent.
        activity.findViewById(R.id.login_tv_area_code).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectAreaCodeActivity.class.getName(), request.getComponent().getClassName());
        SelectAreaCodeActivity select = Robolectric.buildActivity(SelectAreaCodeActivity.class, request).setup().get();
        ListView list = select.findViewById(R.id.areacode_listview);
        // The row at position 2 should return +852, and the screen finishes with result code 1.
        shadowOf(list).performItemClick(2);
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        // Robolectric does not send the result back by itself, so receiveResult passes the picked
        // row's intent to LoginActivity by hand.
        shadowOf(activity).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("+852", text(activity, R.id.login_tv_area_code));
    }

    /** Forgot password → code → new password twice (a mismatch is refused) → the new password logs in. */
    @Test
    public void resetPassword() throws Exception {
        final String phone = "13800000005";
        final LoginActivity login = toPasswordLogin();
        type(login, R.id.login_et_phone, phone);
        // The phone typed on the login screen is carried over to the reset screen, as the next
        // assertion checks.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        final ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(phone, text(activity, R.id.login_et_phone));
        activity.findViewById(R.id.forgetpwd_tv_getsms_btn).performClick();
        // Reset codes are stored under the purpose "toutiao.find_pwd", apart from login codes.
        typeCode(activity, waitForCode(phone, "toutiao.find_pwd"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.input_newpwd_layout).getVisibility() == View.VISIBLE;
            }
        });
        // Once the new-password layout is shown, the same button id acts as the confirm button.
        TextView confirm = activity.findViewById(R.id.forgetpwd_tv_getsms_btn);
        type(activity, R.id.forgetpwd_et_newPwd, "abc123");
        // "abc12" is shorter than six characters, so confirm stays off. "abc124" has the right
        // length but does not match "abc123", so it gets the mismatch toast.
        type(activity, R.id.forgetpwd_et_ConfirmNewPwd, "abc12");
        assertFalse(confirm.isEnabled());
        type(activity, R.id.forgetpwd_et_ConfirmNewPwd, "abc124");
        confirm.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Pending tasks are settled before checking that the mismatch did not finish the screen.
        settle();
        assertFalse(activity.isFinishing());
        type(activity, R.id.forgetpwd_et_ConfirmNewPwd, "abc123");
        confirm.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // A successful reset finishes the reset screen and the login screen behind it, and it
        // stores a token.
        assertTrue(login.isFinishing());
        assertFalse(SPUtils.getString("User_Token", "").isEmpty());
        // A direct password login with the new password must succeed on the server.
        assertEquals("ok", call("/toutiao/v1/account/pLogin", "region", "+86", "phone", phone,
                "password", "abc123", "deviceid", "x").get("status").getAsString());
    }

    /**
     * Builds a LoginActivity and switches it to password mode, then waits one second of looper
     * time for the delayed layout change.
     */
    private static LoginActivity toPasswordLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_tv_pwdloginOption).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_input_pwd_layout).getVisibility());
        return activity;
    }

    /**
     * Polls the server until it has recorded a code for this phone and purpose, then returns that
     * code.
     */
    private static String waitForCode(final String phone, final String cate) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.code(phone, cate) != null;
            }
        });
        return server.code(phone, cate);
    }

    /** Types the four digits as a user does: taps the first box, then each digit moves on to the next. */
    private static void typeCode(Activity activity, String code) {
        // Only focus is set directly, and only on the first box. Each later box must receive focus
        // from the previous box's text change, which is what the hasFocus check enforces.
        int[] boxes = {R.id.login_sms_et1, R.id.login_sms_et2, R.id.login_sms_et3, R.id.login_sms_et4};
        activity.findViewById(boxes[0]).requestFocus();
        for (int i = 0; i < 4; i++) {
            EditText box = activity.findViewById(boxes[i]);
            assertTrue(box.hasFocus());
            box.setText(code.substring(i, i + 1));
        }
    }

    /**
     * Always returns a four-digit code different from the given one, whichever code was sent.
     */
    private static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    /**
     * setText replaces the whole field, so typing "123456" after "12345" leaves "123456" and not
     * both.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by the given time and runs every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
