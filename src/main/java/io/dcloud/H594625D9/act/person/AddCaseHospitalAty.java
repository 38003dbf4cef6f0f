/*
 * Collects the name of a branch campus and returns it to the calling screen as the "name" extra
 * with RESULT_OK. While the user types, the confirm button's background switches between an active
 * and a gray style depending on whether the trimmed text is empty. Tapping confirm checks the
 * trimmed text again before returning it.
 */
package io.dcloud.H594625D9.act.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.utils.StringUtil;
import io.dcloud.H594625D9.utils.ViewHub;

public class AddCaseHospitalAty extends BaseActivity implements View.OnClickListener{

    private TextView tv_confirm;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.aty_addcasehospital);
        findViews();
    }

    private void findViews() {
        ((ImageView) findViewById(R.id.left_iv)).setImageResource(R.drawable.topbar_back);
        findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.left_iv).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("添加分院区");
        tv_confirm=findViewById(R.id.tv_confirm);
        input=findViewById(R.id.input);
        tv_confirm.setOnClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText rather than s and trims it, so input made only of spaces such
                // as "   " counts as empty and shows the gray background.
                if (!StringUtil.isEmpty(input.getText().toString().trim())){
                    tv_confirm.setBackgroundResource(R.drawable.bg_rect_addlabel);
                }else {
                    tv_confirm.setBackgroundResource(R.drawable.bg_collect_gray2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only tv_confirm is registered with this listener, so the switch handles just that id.
        switch (v.getId()){
            case R.id.tv_confirm:
                addCaseHos();
                break;
        }
    }

    private void addCaseHos(){
        String s=input.getText().toString().trim();
        // The background change does not disable the button, so this check is what stops an empty
        // submission; a toast appears and the screen stays open.
        if (StringUtil.isEmpty(s)){
            ViewHub.showToast(XHThis,"请填写分院区名");
            return;
        }
        Intent intent=new Intent();
        // The trimmed value is returned, for example " East " becomes "East"; the caller reads it
        // from onActivityResult.
        intent.putExtra("name",s);
        setResult(RESULT_OK,intent);
        // The success toast only reports that the name was handed back; this screen saves nothing
        // itself before finishing.
        ViewHub.showivToast("保存成功");
        finish();
    }
}
