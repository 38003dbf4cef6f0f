/*
 * Shows a no-network screen with a back button, a reload button, a network check and an inline
 * link that opens the system Wi-Fi settings. Reload posts the data-refresh EventBus event when
 * NetUtls reports a connection; otherwise it toasts a description of the current network. Tapping
 * the check text writes the same description into tv_net_des. onDestroy always calls
 * moveAppToFront after the base class teardown.
 */
package io.dcloud.H594625D9.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.greenrobot.event.EventBus;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;
import io.dcloud.H594625D9.eventbus.BusEvent;
import io.dcloud.H594625D9.eventbus.EventBusId;
import io.dcloud.H594625D9.utils.NetUtls;
import io.dcloud.H594625D9.utils.NetUtls.NetWorkType;
import io.dcloud.H594625D9.utils.ViewHub;

public class NoNetActivity extends BaseActivity {
    /**
     * Holds this activity so the lambdas below can pass it as a Context.
     */
    NoNetActivity Vthis;
    TextView tv_net_des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_net);
        Vthis=NoNetActivity.this;
        tv_net_des=findViewById(R.id.tv_net_des);

        TextView tv_net_check=findViewById(R.id.tv_net_check);
        // LinkMovementMethod is required for the ClickableSpan to receive taps inside the
        // TextView.
        tv_net_check.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span covers the whole string, including the padding spaces around the label, so the
        // spaces are tappable too.
        SpannableString spannableString=new SpannableString(" 网络设置 ");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link blue and removes the underline a ClickableSpan draws by
                // default.
                ds.setColor(getResources().getColor(R.color.blue_36f));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Intent callIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(callIntent);
            }
        }, 0 ,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("还不能解决问题？\n去看看");
        builder.append(spannableString);
        builder.append("有没有打开");

        tv_net_check.setText(builder);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_re_load).setOnClickListener(v -> {
            // When connected, only the refresh event is posted; this screen stays open and no
            // toast is shown.
            if (NetUtls.isConnected(Vthis)){
                EventBus.getDefault().post(BusEvent.getEvent(EventBusId.Set_Data_Refesh));
            }else {
                // If the network is available but its type matches none of the listed values, the
                // builder stays empty and an empty toast is shown.
                StringBuilder descriptionString = new StringBuilder();
                if (!NetUtls.isAvailable(Vthis)) {
                    descriptionString.append("当前网络不可用");
                } else {
                    NetWorkType netWorkType = NetUtls.getNetworkType(Vthis);
                    if (netWorkType == NetWorkType.UN_KNOWN) {
                        descriptionString.append("当前网络为未知网络");
                    } else if (netWorkType == NetWorkType.WIFI) {
                        descriptionString.append("当前网络为WIFi网络");
                    } else if (netWorkType == NetWorkType.NET_4_G) {
                        descriptionString.append("当前网络为4G数据流量");
                    } else if (netWorkType == NetWorkType.NET_3_G) {
                        descriptionString.append("当前网络为3G数据流量");
                    } else if (netWorkType == NetWorkType.NET_2_G) {
                        descriptionString.append("当前网络为2G数据流量");
                    }
                }
                ViewHub.showShortToast(Vthis, descriptionString.toString());
            }
        });
        // Uses the same network classification as the reload branch, but writes the result into
        // tv_net_des instead of showing a toast.
        findViewById(R.id.tv_net_check).setOnClickListener(v -> {
            StringBuilder descriptionString = new StringBuilder();
            if (!NetUtls.isAvailable(Vthis)) {
                descriptionString.append("当前网络不可用");
            } else {
                NetWorkType netWorkType = NetUtls.getNetworkType(Vthis);
                if (netWorkType == NetWorkType.UN_KNOWN) {
                    descriptionString.append("当前网络为未知网络");
                } else if (netWorkType == NetWorkType.WIFI) {
                    descriptionString.append("当前网络为WIFi网络");
                } else if (netWorkType == NetWorkType.NET_4_G) {
                    descriptionString.append("当前网络为4G数据流量");
                } else if (netWorkType == NetWorkType.NET_3_G) {
                    descriptionString.append("当前网络为3G数据流量");
                } else if (netWorkType == NetWorkType.NET_2_G) {
                    descriptionString.append("当前网络为2G数据流量");
                }
            }
            tv_net_des.setText(descriptionString.toString());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the screen closed through the back button or another way.
        moveAppToFront();
    }
}
