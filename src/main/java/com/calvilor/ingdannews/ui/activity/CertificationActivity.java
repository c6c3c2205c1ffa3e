/*
 * Runs an identity certification form. On start it requests role options, which become radio
 * buttons with ids 1 to n, and field and stage tabs, which become checkboxes tagged with tab_id.
 * Choosing a role stores its cate, then requests that role's job functions for the spinner and any
 * saved profile, which fills empty inputs and checks saved tabs. A picked photo comes back through
 * onActivityResult and is downscaled, shown and written to a cache JPEG. Submit validates locally,
 * then chains three requests, each started from the previous one's onNext, and re-enables the
 * button if any of them fails.
 */
package com.calvilor.ingdannews.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.JobFunctionBean;
import com.calvilor.ingdannews.model.net.RoleSelectionBean;
import com.calvilor.ingdannews.model.net.TabBean;
import com.calvilor.ingdannews.model.net.UploadImageBean;
import com.calvilor.ingdannews.model.net.UserCertificationInfoBean;
import com.calvilor.ingdannews.presenter.BasePresenter;
import com.calvilor.ingdannews.presenter.activity.CertificationPresenter;
import com.calvilor.ingdannews.presenter.activity.InvestFinancingPresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.view.PhotoPickerDialog;
import com.calvilor.ingdannews.ui.view.TermsOfUse_ClickText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 身份认证：选择身份，填写资料，上传身份证照片，选择关注的领域和阶段，同意协议后提交。
 * 提交成功后setResult(RESULT_OK)并关闭。
 */
public class CertificationActivity extends BaseActivity {
    private CertificationPresenter mPresenter;
    /**
     * Role options come from this second presenter; all other requests go through mPresenter.
     */
    private InvestFinancingPresenter mRolePresenter;
    private RadioGroup mRgRole;
    private EditText mEtName;
    private EditText mEtCard;
    private EditText mEtCompany;
    private EditText mEtPosition;
    private EditText mEtEmail;
    private EditText mEtProvince;
    private EditText mEtCity;
    private Spinner mSpFunction;
    private TextView mTvPhoto;
    private ImageView mIvPhoto;
    private LinearLayout mLlFields;
    private LinearLayout mLlStages;
    private CheckBox mCbAgreement;
    private TextView mTvSubmit;
    private PhotoPickerDialog mPhotoPickerDialog;

    /**
     * mRoles is indexed by radio button id minus one. mFunctions lines up position by position
     * with the spinner adapter.
     */
    private List<RoleSelectionBean.DataBean> mRoles = new ArrayList<>();
    private List<JobFunctionBean.DataBean> mFunctions = new ArrayList<>();
    private ArrayAdapter<String> mFunctionAdapter;
    /**
     * cate of the selected role. It stays null until a role is chosen, and submit refuses to run
     * while it is empty.
     */
    private String mCate;
    /**
     * Set only after a picked photo has been decoded and written to disk; while it is null, submit
     * stops with a toast.
     */
    private File mPhotoFile;
    /**
     * The last profile loaded for the current role. It is null until one arrives, and prefillTabs
     * does nothing before then.
     */
    private UserCertificationInfoBean mInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initViews() {
        mToolBar.setTvTitile(getString(R.string.certification_title));
        mPresenter = new CertificationPresenter();
        mRolePresenter = new InvestFinancingPresenter();
        mRgRole = (RadioGroup) findViewById(R.id.certification_rg_role);
        mEtName = (EditText) findViewById(R.id.certification_et_name);
        mEtCard = (EditText) findViewById(R.id.certification_et_card);
        mEtCompany = (EditText) findViewById(R.id.certification_et_company);
        mEtPosition = (EditText) findViewById(R.id.certification_et_position);
        mEtEmail = (EditText) findViewById(R.id.certification_et_email);
        mEtProvince = (EditText) findViewById(R.id.certification_et_province);
        mEtCity = (EditText) findViewById(R.id.certification_et_city);
        mSpFunction = (Spinner) findViewById(R.id.certification_sp_function);
        mTvPhoto = (TextView) findViewById(R.id.certification_tv_photo);
        mIvPhoto = (ImageView) findViewById(R.id.certification_iv_photo);
        mLlFields = (LinearLayout) findViewById(R.id.certification_ll_fields);
        mLlStages = (LinearLayout) findViewById(R.id.certification_ll_stages);
        mCbAgreement = (CheckBox) findViewById(R.id.certification_cb_agreement);
        mTvSubmit = (TextView) findViewById(R.id.certification_btn_submit);

        // Starts empty and is refilled for each role; adapter position i always maps to
        // mFunctions.get(i).
        mFunctionAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, new ArrayList<String>());
        mFunctionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpFunction.setAdapter(mFunctionAdapter);

        // 协议链接：打开服务端的投资人协议页
        String agreement = getString(R.string.certification_agreement);
        // The span runs from agreement.length() to the end, so only the appended link text is
        // clickable.
        SpannableString text = new SpannableString(agreement + getString(R.string.certification_agreement_link));
        // withAppendedPath adds agreement.html as one more path segment after the base URL
        // returned by BasePresenter.baseUrl().
        String url = Uri.withAppendedPath(Uri.parse(BasePresenter.baseUrl()), "agreement.html").toString();
        text.setSpan(new TermsOfUse_ClickText(mContext, url), agreement.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_agreement = (TextView) findViewById(R.id.certification_tv_agreement);
        tv_agreement.setText(text);
        // LinkMovementMethod is what routes taps on the text to its spans.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initEvent() {
        mRgRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioButton的id为角色下标+1
                if (checkedId > 0 && checkedId <= mRoles.size()) {
                    selectRole(mRoles.get(checkedId - 1).cate);
                }
            }
        });
        // Both views use the activity itself as listener, so their clicks arrive in onClick below.
        mTvPhoto.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initNet() {
        // The two requests in initNet run independently, and their replies can arrive in either
        // order.
        mRolePresenter.getRoleSelectionData(new CommentSubscriber<RoleSelectionBean>(mContext) {
            @Override
            public void onNext(RoleSelectionBean roleSelectionBean) {
                if (roleSelectionBean == null || roleSelectionBean.data == null) {
                    return;
                }
                mRoles.clear();
                mRoles.addAll(roleSelectionBean.data);
                // Rebuilt from scratch so that a repeated reply does not duplicate buttons.
                mRgRole.removeAllViews();
                for (int i = 0; i < mRoles.size(); i++) {
                    RadioButton rb = new RadioButton(mContext);
                    // Ids start at 1, so checkedId 1 maps to mRoles.get(0) in the listener.
                    rb.setId(i + 1);
                    rb.setText(mRoles.get(i).name);
                    mRgRole.addView(rb);
                }
                if (mRoles.size() > 0) {
                    // check(1) fires the change listener, so the first role is selected and its
                    // functions and profile load without any user action.
                    mRgRole.check(1);
                }
            }
        });
        mPresenter.getInvestmentTabList(new CommentSubscriber<TabBean>(mContext) {
            @Override
            public void onNext(TabBean tabBean) {
                if (tabBean == null || tabBean.getClassX() == null) {
                    return;
                }
                TabBean.ClassBean classBean = tabBean.getClassX();
                if (classBean.getField() != null) {
                    addTabs(mLlFields, classBean.getField().getTabs());
                }
                if (classBean.getStage() != null) {
                    addTabs(mLlStages, classBean.getStage().getTabs());
                }
                // The tabs and the profile can arrive in either order, so both callbacks call
                // prefillTabs and the one that runs second does the checking.
                prefillTabs();
            }
        });
    }

    /**
     * 选择身份后加载该身份的职能列表和已填写的资料
     */
    private void selectRole(String cate) {
        // mCate changes immediately, before either reply for the new role arrives.
        mCate = cate;
        mPresenter.getJobFunctionData(new CommentSubscriber<JobFunctionBean>(mContext) {
            @Override
            public void onNext(JobFunctionBean jobFunctionBean) {
                mFunctions.clear();
                // Both lists are cleared even when the reply is null, so the spinner never keeps
                // the previous role's functions.
                mFunctionAdapter.clear();
                if (jobFunctionBean != null && jobFunctionBean.data != null) {
                    mFunctions.addAll(jobFunctionBean.data);
                    for (JobFunctionBean.DataBean function : mFunctions) {
                        mFunctionAdapter.add(function.name);
                    }
                }
                mFunctionAdapter.notifyDataSetChanged();
            }
        }, cate);
        mPresenter.getUserCertificationInfo(new CommentSubscriber<UserCertificationInfoBean>(mContext) {
            @Override
            public void onNext(UserCertificationInfoBean info) {
                if (info == null) {
                    return;
                }
                // Replaced for each role; prefillTabs reads its fields and stages strings.
                mInfo = info;
                prefill(mEtName, info.name);
                prefill(mEtCard, info.card);
                prefill(mEtCompany, info.company);
                prefill(mEtPosition, info.position);
                prefill(mEtEmail, info.email);
                prefillTabs();
            }
        }, cate);
    }

    /**
     * Fills an input only when it is empty and the value is not, so switching roles never
     * overwrites typed text or text filled earlier.
     */
    private void prefill(EditText editText, String value) {
        if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(editText.getText())) {
            editText.setText(value);
        }
    }

    /**
     * Each checkbox's tag holds tab_id, which checkTabs and getCheckedTabs read back. Null tabs
     * leave the container empty.
     */
    private void addTabs(LinearLayout container, List<TabBean.TabsBean> tabs) {
        container.removeAllViews();
        if (tabs == null) {
            return;
        }
        for (TabBean.TabsBean tab : tabs) {
            CheckBox cb = new CheckBox(mContext);
            cb.setText(tab.getTab_name());
            cb.setTag(tab.getTab_id());
            container.addView(cb);
        }
    }

    // 勾选已保存的领域和阶段
    private void prefillTabs() {
        if (mInfo == null) {
            return;
        }
        checkTabs(mLlFields, mInfo.fields);
        checkTabs(mLlStages, mInfo.stages);
    }

    /**
     * Only sets checks and never clears them, so repeated calls keep earlier checks. Empty ids
     * leave the container unchanged.
     */
    private void checkTabs(LinearLayout container, String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // Wrapping the list in commas makes each match exact. For ids "3,12", joined is ",3,12,",
        // so tag 1 (",1,") does not match while tag 12 (",12,") does.
        String joined = "," + ids + ",";
        for (int i = 0; i < container.getChildCount(); i++) {
            CheckBox cb = (CheckBox) container.getChildAt(i);
            if (joined.contains("," + cb.getTag() + ",")) {
                cb.setChecked(true);
            }
        }
    }

    // 选中的tab_id以逗号连接
    private String getCheckedTabs(LinearLayout container) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            CheckBox cb = (CheckBox) container.getChildAt(i);
            if (cb.isChecked()) {
                // A comma goes before every id except the first. With tags 3 and 12 checked the
                // result is "3,12"; with nothing checked it is an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(cb.getTag());
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.certification_tv_photo:
                // 对话框创建后自动显示，结果回到onActivityResult
                mPhotoPickerDialog = new PhotoPickerDialog(mContext);
                break;
            case R.id.certification_btn_submit:
                submit();
                break;
            default:
                // Other ids fall through to BaseActivity's handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing, and any photo set earlier stays in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera result takes its URI from the dialog; a gallery result takes it from the
        // returned intent.
        if (requestCode == PhotoPickerDialog.TAKEPHOTO_CODE && mPhotoPickerDialog != null) {
            setPhoto(mPhotoPickerDialog.getUri());
        } else if (requestCode == PhotoPickerDialog.SELECTPHOTO_CODE && data != null) {
            setPhoto(data.getData());
        }
    }

    /**
     * 读取照片（按比例缩小），显示并另存为待上传的jpg
     */
    private void setPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options and decodes no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // inSampleSize is the longest side divided by 1280, with a minimum of 1. A 4000x3000
            // photo gives 4000/1280 = 3 by integer division, and a 1000x800 photo gives 0, which
            // becomes 1. BitmapFactory rounds sample sizes down to a power of two, so a value of 3
            // decodes at half size, 2000x1500. A failed bounds read leaves outWidth at -1, which
            // also ends at 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // An unreadable image leaves both the file and the preview unchanged.
            if (bitmap == null) {
                return;
            }
            // Every pick overwrites the same cache file, so only the latest photo is kept for
            // upload.
            File file = new File(getCacheDir(), "card_upload.jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 80, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            // Set only after the write completes; an IOException leaves the previous file and
            // preview in place.
            mPhotoFile = file;
            mIvPhoto.setImageBitmap(bitmap);
            mIvPhoto.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 依次上传证件照、资料、偏好，全部成功后返回RESULT_OK
     */
    private void submit() {
        // The checks run in order and stop at the first failure, each showing its own toast.
        if (TextUtils.isEmpty(mCate)) {
            showToast(R.string.certification_need_role);
            return;
        }
        if (TextUtils.isEmpty(mEtName.getText()) || TextUtils.isEmpty(mEtCard.getText())) {
            showToast(R.string.certification_need_info);
            return;
        }
        if (mPhotoFile == null) {
            showToast(R.string.certification_need_photo);
            return;
        }
        if (!mCbAgreement.isChecked()) {
            showToast(R.string.certification_need_agreement);
            return;
        }
        // Stays disabled while the chain runs. Only a SubmitSubscriber error re-enables it, and
        // success finishes the activity.
        mTvSubmit.setEnabled(false);
        // The upload reply itself is not used; its success only starts uploadInfo.
        mPresenter.uploadUserImage(new SubmitSubscriber() {
            @Override
            public void onNext(UploadImageBean uploadImageBean) {
                uploadInfo();
            }
        }, mPhotoFile);
    }

    private void uploadInfo() {
        // With no selection the position is -1, so function becomes an empty string.
        int selected = mSpFunction.getSelectedItemPosition();
        String function = selected >= 0 && selected < mFunctions.size() ? mFunctions.get(selected).id : "";
        // The arguments are positional. Card, cate, city, company, email, function, name, position
        // and province must stay in the order the presenter method expects.
        mPresenter.uploadUserInfo(new SubmitSubscriber() {
            @Override
            public void onNext(UploadImageBean uploadImageBean) {
                uploadPreference();
            }
        }, text(mEtCard), mCate, text(mEtCity), text(mEtCompany), text(mEtEmail), function, text(mEtName),
                text(mEtPosition), text(mEtProvince));
    }

    private void uploadPreference() {
        // Sends the checked field and stage ids as comma-joined strings built by getCheckedTabs.
        mPresenter.uploadUserPreference(new SubmitSubscriber() {
            @Override
            public void onNext(UploadImageBean uploadImageBean) {
                showToast(R.string.certification_submit_success);
                // RESULT_OK is set only here, after all three requests have succeeded.
                setResult(RESULT_OK);
                finish();
            }
        }, mCate, getCheckedTabs(mLlFields), getCheckedTabs(mLlStages));
    }

    private String text(EditText editText) {
        // Leading and trailing whitespace is removed before sending.
        return editText.getText().toString().trim();
    }

    private void showToast(int resId) {
        Toast.makeText(mContext, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 提交中的请求失败时恢复提交按钮
     */
    private abstract class SubmitSubscriber extends CommentSubscriber<UploadImageBean> {
        /**
         * An inner class, so it passes the activity's mContext to the base subscriber and can
         * reach mTvSubmit.
         */
        SubmitSubscriber() {
            super(mContext);
        }

        @Override
        public void onError(Throwable e) {
            // The base error handling runs first. Then the button is re-enabled so the user can
            // retry, which restarts the chain from the photo upload.
            super.onError(e);
            mTvSubmit.setEnabled(true);
        }
    }
}
