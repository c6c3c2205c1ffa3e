/*
 * certifyAsInvestor signs in a plain account and waits until the server's choices fill the form.
 * It then types the fields, picks the first field row, and plays the camera's part by writing a
 * file and delivering RESULT_OK. After submit it reads the outcome back from the server: the
 * identity, the first bytes of the uploaded file, and the stored fields.
 * agreementLinkOpensServersAgreement fires the agreement text's first clickable span and builds
 * the started activity from its intent. It then fetches the URL that activity's WebView loaded and
 * checks the content.
 */
package com.calvilor.ingdannews.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvilor.ingdannews.AppTestCase;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.activity.CertificationActivity;
import com.calvilor.ingdannews.ui.activity.TermsOfUseActivity;
import com.calvilor.ingdannews.ui.view.PhotoPickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.calvilor.ingdannews.job.HomeTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plain user fills the certification form, takes the ID photo and submits; the server then holds identity 3.
 * The agreement link opens the investor agreement the configured server serves.
 */
public class CertificationTest extends AppTestCase {

    @Test
    public void certifyAsInvestor() throws Exception {
        String token = signIn("13900000003");
        final CertificationActivity activity = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        final View screen = activity.getWindow().getDecorView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Filling the form before the role text, the field text and the spinner's three
                // entries arrive would race the adapters that the replies fill.
                return shows(screen, "投资人") && shows(screen, "人工智能")
                        && ((Spinner) activity.findViewById(R.id.certification_sp_function)).getCount() == 3;
            }
        });
        ((EditText) activity.findViewById(R.id.certification_et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.certification_et_card)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.certification_et_company)).setText("某某资本");
        ((ViewGroup) activity.findViewById(R.id.certification_ll_fields)).getChildAt(0).performClick();

        // The ID photo: "take a photo" asks the camera to write it through the app's file provider.
        activity.findViewById(R.id.certification_tv_photo).performClick();
        // The latest dialog is the photo picker that the previous click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The request code must be TAKEPHOTO_CODE so the result is handled as a camera photo.
        assertEquals(PhotoPickerDialog.TAKEPHOTO_CODE, camera.requestCode);
        // Standing in for the camera app: it writes a picture where it was told and returns RESULT_OK.
        try (InputStream photo = new URL(server.url() + "/files/s1.png").openStream()) {
            // The server's PNG is written as card.jpg in external storage, the file the form reads
            // once RESULT_OK arrives.
            File out = new File(Environment.getExternalStorageDirectory(), "card.jpg");
            // mkdirs creates external storage under Robolectric if it does not exist yet.
            out.getParentFile().mkdirs();
            Files.copy(photo, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // receiveResult matches the recorded intent to its request and calls onActivityResult with
        // TAKEPHOTO_CODE and RESULT_OK.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // A visible preview shows that the result was accepted and the file read.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.certification_iv_photo).getVisibility());

        // The agreement box is ticked before submit, as the form requires.
        activity.findViewById(R.id.certification_cb_agreement).performClick();
        activity.findViewById(R.id.certification_btn_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishing is the sign that submit got its reply. RESULT_OK is
                // checked next.
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Identity 3 is read from the server, not from the app's local state.
        assertEquals(3, call("/toutiao/v1/stockInfo/getIdentity", "token", token).getAsJsonObject("data").get("identity").getAsInt());
        // The server holds the photo itself (the JPEG the form saved), not its own placeholder.
        try (InputStream in = new URL(server.url() + "/files/upload/1.png").openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, while the source file was a PNG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The field picked by the first row click must be stored under the investor category.
        assertEquals("field_1", call("/toutiao/v1/stockInfo/userInfo", "token", token, "cate", "investor")
                .getAsJsonObject("data").get("fields").getAsString());
    }

    @Test
    public void agreementLinkOpensServersAgreement() throws Exception {
        CertificationActivity activity = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        TextView link = (TextView) activity.findViewById(R.id.certification_tv_agreement);
        Spanned text = (Spanned) link.getText();
        // Calling onClick on the first ClickableSpan acts as a tap on the link text; performClick
        // on the TextView would not reach a span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, intent).setup().get();
        // The shadow WebView only records loads, so the URL is then fetched over HTTP to check
        // what it serves.
        String url = shadowOf((WebView) terms.findViewById(R.id.wv_Terms_of_Use)).getLastLoadedUrl();
        assertEquals(server.url() + "/agreement.html", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h2>投资人协议</h2>"));
        }
    }
}
