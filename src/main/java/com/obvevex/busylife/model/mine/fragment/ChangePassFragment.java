/*
 * Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation. onViewCreated sets up the header and wires the save button to onClick, which
 * validates the three fields and then calls requestData. requestData posts the user id, the old
 * password and the new password. Its response listener finishes the activity when the returned
 * code is 0 and otherwise shows the server's message.
 */
package com.obvevex.busylife.model.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.busylife.bean.ResultInfo;
import com.obvevex.busylife.bizz.parser.CommonParser;
import com.obvevex.busylife.net.HttpURL;
import com.obvevex.busylife.net.RequestManager;
import com.obvevex.busylife.net.RequestParam;
import com.obvevex.busylife.util.Constant;
import com.obvevex.busylife.util.JsonKey;
import com.obvevex.busylife.util.SharePreferenceUtils;
import com.obvevex.busylife.util.SmartToast;
import com.obvevex.busylife.util.fragment.CommonFragment;
import com.obvevex.busylifeclient.R;

public class ChangePassFragment extends CommonFragment implements View.OnClickListener {

    private EditText mEtOldPass;
    private EditText mEtNewPass;
    private EditText mEtAffirmNewPass;
    private Button mSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pass, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initViews(view);
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText(R.string.change_pass);
    }

    private void initViews(View view) {
        mEtOldPass = (EditText) view.findViewById(R.id.change_pass_old_pass);
        mEtNewPass = (EditText) view.findViewById(R.id.change_pass_new_pass);
        mEtAffirmNewPass = (EditText) view.findViewById(R.id.change_pass_affirm_new_pass);
        mSave = (Button) view.findViewById(R.id.change_pass_save);

        // Only the save button is registered, so onClick runs the validation without checking
        // which view was clicked.
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Values are trimmed before they are compared, so "abc " and "abc" count as equal, and
        // leading or trailing spaces never become part of the password.
        String newPass = mEtNewPass.getText().toString().trim();
        String newAffirmPass = mEtAffirmNewPass.getText().toString().trim();
        // Checks stop at the first failure, in the order old, new, confirmation, then equality; a
        // mismatch clears both new-password fields but keeps the old password.
        if (TextUtils.isEmpty(mEtOldPass.getText().toString().trim())) {
            SmartToast.makeText(getActivity(), R.string.change_pass_old_hint, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtNewPass.getText().toString().trim())) {
            SmartToast.makeText(getActivity(), R.string.change_pass_new_hint, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtAffirmNewPass.getText().toString().trim())) {
            SmartToast.makeText(getActivity(), R.string.change_pass_affirm_new_hint, Toast.LENGTH_SHORT).show();
        } else if (!newPass.equals(newAffirmPass)) {
            SmartToast.makeText(getActivity(), R.string.change_pass_different, Toast.LENGTH_SHORT).show();
            mEtNewPass.setText("");
            mEtAffirmNewPass.setText("");
        } else {
            requestData();
        }
    }

    @Override
    public void requestData() {
        HttpURL url = new HttpURL();
        // The user id comes from stored preferences, and getUser() is dereferenced directly, so
        // this assumes a signed-in user is saved.
        url.setmBaseUrl(Constant.BASE_URL + Constant.CHANGE_PASS_URL);
        url.setmGetParamPrefix(JsonKey.UserKey.PRINCIPAL).setmGetParamValues(
                SharePreferenceUtils.getInstance(getActivity()).getUser().getId() + "");
        url.setmGetParamPrefix("oldPassword").setmGetParamValues(mEtOldPass.getText().toString().trim());
        // The new password is sent under the PASS key and the old one under oldPassword, both
        // trimmed the same way as during validation.
        url.setmGetParamPrefix(JsonKey.UserKey.PASS).setmGetParamValues(mEtNewPass.getText().toString().trim());
        RequestParam param = new RequestParam();
        param.setmHttpURL(url);
        param.setPostRequestMethod();
        param.setmParserClassName(CommonParser.class.getName());
        RequestManager.getRequestData(getActivity(), new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // A response that arrives after the screen has closed is ignored.
                if (getActivity() == null || isDetached()) {
                    return;
                }
                ResultInfo info = (ResultInfo) object;
                // Code 0 shows a success toast and closes the activity, any other code shows the
                // server's message, and a null result does nothing.
                if (info != null && info.getmCode() == 0) {
                    showSmartToast(R.string.change_success, Toast.LENGTH_SHORT);
                    getActivity().finish();
                } else if (info != null) {
                    showSmartToast(info.getmMessage(), Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request or parse failure shows one generic error toast, and the fields stay
                // filled so the user can try again.
                if (getActivity() != null && !isDetached()) {
                    showSmartToast(R.string.error_for_request, Toast.LENGTH_SHORT);
                }
            }
        }, param);
    }
}
