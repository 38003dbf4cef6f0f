package io.dcloud.H594625D9.hyphenate.chatui.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;

import io.dcloud.H594625D9.di.http.model.DrugsBean;
import io.dcloud.H594625D9.hyphenate.chatui.adapter.ChinaDrugAdapter;
import io.dcloud.H594625D9.hyphenate.chatui.adapter.CheckDrugAdapter;
import io.dcloud.H594625D9.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

import java.util.List;

/**
 * Card of a drug list (type 1): its text, then the drugs of the "drugs" attribute (Chinese
 * medicine, "zx" z, as the Chinese list). The patient's request is tapped to prescribe (1), the
 * doctor's prescription to see it (2). The other drug cards are this card with their own title
 * and tap.
 */
public class EaseChatDrugsPresenter extends EaseChatRowPresenter {
    private LinearLayout drugs;

    @Override
    protected View onCreateContent(LinearLayout bubble) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        contentText = new TextView(context);
        drugs = new LinearLayout(context);
        drugs.setOrientation(LinearLayout.VERTICAL);
        card.addView(contentText);
        card.addView(drugs);
        return card;
    }

    @Override
    protected void onBind(EMMessage message) {
        drugs.removeAllViews();
        List<DrugsBean> list = null;
        try {
            list = new Gson().fromJson(attr("drugs"), new TypeToken<List<DrugsBean>>() {
            }.getType());
        } catch (RuntimeException e) {
            // no drugs attached
        }
        BaseAdapter adapter;
        if ("z".equalsIgnoreCase(attr("zx"))) {
            adapter = new ChinaDrugAdapter(context, list);
        } else {
            CheckDrugAdapter check = new CheckDrugAdapter(context, list);
            check.setType(drugLines());
            adapter = check;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            drugs.addView(adapter.getView(i, null, drugs));
        }
    }

    /** What each drug line shows: 1 the spec, 2 the spec and the quantity asked for. */
    protected int drugLines() {
        return 1;
    }

    @Override
    protected int clickType() {
        return message.direct() == EMMessage.Direct.SEND ? 2 : 1;
    }
}
